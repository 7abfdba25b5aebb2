/*
 * Tests two ListUtils helpers: indexOfMedia, which looks a movie up by id, and addMediaToList on
 * the first list MediaListManager gives, read back through the app's DAO session.
 */
package com.calvorio.movies7.core.utils;

import android.support.design.widget.CoordinatorLayout;
import android.view.ContextThemeWrapper;

import com.calvorio.movies7.core.AppTest;
import com.calvorio.movies7.core.Movies7;
import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.entity.Media;
import com.calvorio.movies7.core.entity.MediaList;
import com.calvorio.movies7.core.entity.MediaListDao;
import com.calvorio.movies7.core.entity.MediaListManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ListUtilsTest extends AppTest {

    /**
     * new Long gives a fresh object, and ids such as 1002 lie outside the Long cache, so a match
     * proves that values are compared, not references.
     */
    private static Media media(long id, String image) {
        return new Media(new Long(id), "Movie " + id, image, true, null, null, 0);
    }

    @Test
    public void indexOfMediaMatchesIdValue() {
        List<Media> list = Arrays.asList(media(1001, "/a.png"), media(1002, "/b.png"));
        // The probe's image differs, so only the id decides the match.
        assertEquals(1, ListUtils.indexOfMedia(list, media(1002, "/other.png")));
        assertEquals(-1, ListUtils.indexOfMedia(list, media(1003, "/c.png")));
    }

    @Test
    public void firstAddedMovieGivesTheListCover() {
        MediaListDao lists = ((Movies7) RuntimeEnvironment.getApplication()).getDaoSession().getMediaListDao();
        // The design library's CoordinatorLayout checks for an AppCompat theme when it is built,
        // hence the AppTheme wrapper.
        CoordinatorLayout layout = new CoordinatorLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        MediaList wishlist = MediaListManager.getInstance().getMediaLists(false).get(0);
        ListUtils.addMediaToList(wishlist, media(1001, "/a.png"), layout);
        ListUtils.addMediaToList(wishlist, media(1002, "/b.png"), layout);
        MediaList stored = lists.load(wishlist.getListId());
        // Reloaded from the DAO, the list keeps the first movie's image as its cover after the
        // second add.
        assertEquals("/a.png", stored.getImageUrl());
        assertEquals(2, stored.getMedias().size());
    }
}
