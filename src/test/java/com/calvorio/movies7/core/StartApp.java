/*
 * Runs as a test so Robolectric can host the real application. After the home page shows, it idles
 * about two more seconds for the posters, prints the screen's visible texts and renders the
 * window's decor view into a PNG file.
 */
package com.calvorio.movies7.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calvorio.movies7.core.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not one of the tests: launches the app through the manifest's
 * Application against the stub server, waits for the home page, prints its texts and writes
 * target/home.png.
 */
@Config(application = Movies7App.class, qualifiers = "w411dp-h820dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = startMain();
        // Let the posters arrive
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        View screen = main.getWindow().getDecorView();
        System.out.println("Home screen shows:\n" + texts(screen));

        // Native graphics mode makes draw paint real pixels into this bitmap, which is sized like
        // the laid-out decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; PNG is lossless, so the quality argument
        // has no effect.
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
