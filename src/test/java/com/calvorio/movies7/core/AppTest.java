/*
 * Every test class extends this base. It runs under Robolectric with TestMovies7App, starts the
 * stub server once and points MovieApi at it through a system property. waitUntil drives the main
 * looper while background network threads answer, startMain builds MainActivity and waits for its
 * home fragment, and texts collects the visible text of a view tree for assertions.
 */
package com.calvorio.movies7.core;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvorio.movies7.core.activity.MainActivity;
import com.calvorio.movies7.core.fragment.NavHomeFragment;

import moviedb.stub.MovieDbServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app runs against the stub movie-database server, which every test
 * of the run shares, since MovieApi reads its address once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMovies7App.class)
public abstract class AppTest {

    /**
     * Static and created only once, so later test classes reuse the running server instead of
     * starting another.
     */
    protected static MovieDbServer server;

    @BeforeClass
    public static void pointApiAtStubServer() {
        if (server == null) {
            // Port 0 lets the system pick a free port, and getApiUrl reports the address that
            // results.
            server = MovieDbServer.start(0);
            System.setProperty("movies7.api", server.getApiUrl());
        }
    }

    /** Runs the main looper, where Volley and Picasso answer, until the condition holds. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Allows 20 seconds; a condition that is already true returns at once, without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The clock moves too, so Picasso's delayed batches come through
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep gives the network threads time to post their answers onto the looper.
            Thread.sleep(10);
        }
    }

    /** Launches the app and waits until the home page shows. */
    protected static MainActivity startMain() throws Exception {
        // setup runs create, start and resume, so onCreate has already started the sync.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("home page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof NavHomeFragment;
            }
        });
        // One more idle runs whatever the home fragment posted while attaching.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The texts of every shown TextView under root, one a line. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        appendTexts(root, sb);
        return sb.toString();
    }

    private static void appendTexts(View view, StringBuilder sb) {
        // A view that is invisible or gone is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no blank line; buttons count too, since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
