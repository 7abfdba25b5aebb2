/*
 * Checks the app's greenDAO database: the default lists a fresh install has, UpgradeOpenHelper's
 * paths from older schema versions, and how MediaListManager creates and places the ratings list.
 * Upgrade tests write an old database by hand under its own name, then open it through the helper
 * as the app would. The helper is closed after each test.
 */
package com.calvorio.movies7.core.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvorio.movies7.core.AppTest;
import com.calvorio.movies7.core.Movies7;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DatabaseTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MediaListManager manager = MediaListManager.getInstance();
    /**
     * Set only by upgrade; it stays null in tests that use the app's own session.
     */
    private UpgradeOpenHelper helper;

    @After
    public void close() {
        if (helper != null) {
            helper.close();
        }
    }

    private static List<String> names(List<MediaList> lists) {
        List<String> names = new ArrayList<>();
        for (MediaList list : lists) {
            names.add(list.getName());
        }
        return names;
    }

    /** Writes schema 1's MEDIA table (no RATING) with one movie at oldVersion, then opens it as the app does. */
    private DaoSession upgrade(String name, int oldVersion) {
        // A separate file name per test keeps the app's own database untouched.
        SQLiteDatabase old = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE MEDIA (_id INTEGER PRIMARY KEY, TITLE TEXT, IMAGE_URL TEXT, MOVIE INTEGER NOT NULL, RELEASE_DATE INTEGER, EXTRA TEXT)");
        ContentValues row = new ContentValues();
        row.put("_id", 1001);
        row.put("TITLE", "The Lantern Keeper");
        row.put("MOVIE", 1);
        old.insert("MEDIA", null, row);
        // The stored version is what the helper compares with its own, so it picks which upgrade
        // branch runs.
        old.setVersion(oldVersion);
        old.close();
        helper = new UpgradeOpenHelper(context, name);
        // getWritableDb is what opens the file and runs the upgrade before any DAO is used.
        return new DaoMaster(helper.getWritableDb()).newSession();
    }

    // The app's start creates the two default lists
    @Test
    public void freshInstallHoldsDefaultLists() {
        DaoSession session = ((Movies7) context).getDaoSession();
        // Order matters: the wishlist comes before the watched list.
        assertEquals(Arrays.asList("My wishlist", "My watched movies"), names(session.getMediaListDao().loadAll()));
    }

    // loadAll reads the RATING column, so it fails if the column was not added
    @Test
    public void upgradeFromVersion1AddsRatingAndKeepsRows() {
        List<Media> kept = upgrade("v1-db", 1).getMediaDao().loadAll();
        assertEquals(1, kept.size());
        assertEquals("The Lantern Keeper", kept.get(0).getTitle());
    }

    // 1 is the only released schema before 2; any other stored version (here -1) reaches the default branch
    @Test
    public void upgradeFromOtherVersionRecreatesTables() {
        DaoSession session = upgrade("other-db", -1);
        // Recreating the tables drops the old row, so both tables come back empty.
        assertTrue(session.getMediaDao().loadAll().isEmpty());
        assertTrue(session.getMediaListDao().loadAll().isEmpty());
    }

    @Test
    public void ratingsListPinnedFirstOnlyWhenAskedAndNotEmpty() {
        List<String> defaults = Arrays.asList("My wishlist", "My watched movies");
        // With no rated movie, asking for the ratings list still returns only the defaults.
        assertEquals(defaults, names(manager.getMediaLists(true)));
        // Rating the movie 8 links it to the ratings list, which makes that list non-empty.
        manager.linkMediaToList(new Media(1001L, "The Lantern Keeper", "/m01p.png", true, null, null, 8), manager.getMyRatingsList());
        assertEquals(Arrays.asList("My ratings", "My wishlist", "My watched movies"), names(manager.getMediaLists(true)));
        // Passing false leaves the ratings list out even when it holds a movie.
        assertEquals(defaults, names(manager.getMediaLists(false)));
    }

    @Test
    public void ratingsListCreatedOnceAndFoundAgain() {
        long id = manager.getMyRatingsList().getListId();
        // A second call returns the same list id, so nothing new was created.
        assertEquals(id, (long) manager.getMyRatingsList().getListId());
        // a new process knows no id and has to find the stored list
        ReflectionHelpers.setField(manager, "myRatingsId", -1L);
        assertEquals(id, (long) manager.getMyRatingsList().getListId());
        // Two defaults plus one ratings list make 3; a duplicate made by the lookup would make 4.
        assertEquals(3, ((Movies7) context).getDaoSession().getMediaListDao().count());
    }
}
