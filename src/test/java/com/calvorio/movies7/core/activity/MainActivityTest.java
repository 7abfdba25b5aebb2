/*
 * Drives MainActivity through three start-up paths against the stub movie server held by the
 * shared test base: a working sync, a sync whose server is down, and a device with no network.
 * Each test builds the activity, then reads the content layout's text, the fragment manager or the
 * MovieCache singleton to see what the start did.
 */
package com.calvorio.movies7.core.activity;

import android.content.Context;
import android.net.ConnectivityManager;

import com.calvorio.movies7.core.AppTest;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.R;

import moviedb.stub.MovieDbServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    // The sync fills the cache and the home page shows it
    @Test
    public void startSyncsAndShowsHome() throws Exception {
        MainActivity main = startMain();
        MovieCache cache = MovieCache.getInstance();
        String home = texts(main.getContentLayout());
        // Each check passes the whole home text as its failure message, so a miss prints what the
        // page did show.
        assertTrue(home, home.contains(cache.getLastViewedMovie().getTitle()));
        assertTrue(home, home.contains(main.getString(R.string.release_on) + " " + cache.getLastViewedMovie().getReleaseDate()));
        assertTrue(home, home.contains(cache.getPopularMovies().get(0).getOverview()));
        assertTrue(home, home.contains(cache.getNowShowingMovies().get(1).getTitle()));
        assertTrue(home, home.contains(cache.getRecentMovies().get(1).getTitle()));
        assertTrue(home, home.contains("Documentary"));
    }

    @Test
    public void failedSyncShowsErrorAndNoHome() throws Exception {
        int port = server.getPort();
        // Stopping the server makes every sync request fail while the activity starts.
        server.stop();
        try {
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil("error snackbar", () -> texts(main.getContentLayout()).contains(main.getString(R.string.error_internet)));
            // An empty main container means the home page was never put in place after the
            // failure.
            assertNull(main.getSupportFragmentManager().findFragmentById(R.id.main_container));
        } finally {
            // This runs even when an assertion fails, so the server field again holds a running
            // server on the port the test started with.
            server = MovieDbServer.start(port);
        }
    }

    @Test
    public void noNetworkShowsErrorWithoutSync() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the connectivity shadow reports that there is no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(texts(main.getContentLayout()).contains(main.getString(R.string.error_internet)));
        // The popular list stays null, not empty, because no sync was ever started.
        assertEquals(null, MovieCache.getInstance().getPopularMovies());
    }
}
