/*
 * Checks that three page fragments each bind the popular movie named by their "arg_index"
 * argument. show adds a page with commitNow, waits until its poster holds the server's image and
 * returns the page's texts. The test compares those texts with the title and, for
 * ItemPagerFragment only, the overview too.
 */
package com.calvorio.movies7.core.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.calvorio.movies7.core.AppTest;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.activity.MainActivity;
import com.calvorio.movies7.core.model.MovieModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PageFragmentsTest extends AppTest {

    // Each page shows the popular movie its "arg_index" names, poster and title
    @Test
    public void pagesShowTheIndexedPopularMovie() throws Exception {
        MainActivity main = startMain();
        // Index 2 is the same index that show puts in arg_index.
        MovieModel movie = MovieCache.getInstance().getPopularMovies().get(2);
        assertEquals(movie.getTitle() + "\n" + movie.getOverview() + "\n", show(main, new ItemPagerFragment(), R.id.item_pager_image));
        assertEquals(movie.getTitle() + "\n", show(main, new ReleaseFragment(), R.id.release_imageView));
        assertEquals(movie.getTitle() + "\n", show(main, new DiscoverFragment(), R.id.discover_cover_imageView));
    }

    /** Adds the page for index 2, waits for its poster (the stub's 60x90 PNG, not the 48x48 placeholder), gives its texts. */
    private static String show(MainActivity main, Fragment page, int posterId) throws Exception {
        Bundle args = new Bundle();
        args.putInt("arg_index", 2);
        page.setArguments(args);
        // Added with no container, the fragment still builds its view; commitNow runs the
        // transaction at once, so getView is ready on the next line.
        main.getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
        ImageView poster = page.getView().findViewById(posterId);
        // The poster arrives asynchronously, so its bitmap height is waited for rather than read
        // once.
        waitUntil("poster", () -> {
            Drawable d = poster.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() == 90;
        });
        return texts(page.getView());
    }
}
