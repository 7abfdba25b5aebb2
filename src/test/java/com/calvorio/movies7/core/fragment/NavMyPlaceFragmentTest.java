/*
 * Drives the My place page of MainActivity: opening it, showing the lists, opening a list in
 * ResultActivity, and adding, renaming and deleting lists through its dialogs. Helpers click and
 * long-click rows, pick context menu actions, fill the name dialog and read the greenDAO store
 * directly, so each test checks both the screen and what was written. Most changes show a
 * confirmation message in the content layout, which the tests wait for before reading the store.
 */
package com.calvorio.movies7.core.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calvorio.movies7.core.AppTest;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.Movies7;
import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.activity.MainActivity;
import com.calvorio.movies7.core.activity.ResultActivity;
import com.calvorio.movies7.core.entity.DaoSession;
import com.calvorio.movies7.core.entity.JoinMediaToListDao;
import com.calvorio.movies7.core.entity.Media;
import com.calvorio.movies7.core.entity.MediaList;
import com.calvorio.movies7.core.entity.MediaListManager;
import com.calvorio.movies7.core.model.MovieModel;
import com.calvorio.movies7.core.utils.ListUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static com.calvorio.movies7.core.activity.ResultActivityTest.child;
import static com.calvorio.movies7.core.activity.ResultActivityTest.grid;
import static com.calvorio.movies7.core.activity.ResultActivityTest.ids;
import static com.calvorio.movies7.core.activity.ResultActivityTest.nextResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NavMyPlaceFragmentTest extends AppTest {

    /**
     * Waits first for the fragment to fill the container, then for the list to lay out at least
     * one row, since both happen after the click returns.
     */
    static RecyclerView openMyPlace(MainActivity main) throws Exception {
        main.findViewById(R.id.nav_my_place).performClick();
        waitUntil("my place", () -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof NavMyPlaceFragment);
        RecyclerView lists = main.findViewById(R.id.list_recycler_view);
        waitUntil("lists", () -> lists.getChildCount() > 0);
        return lists;
    }

    /** Long-clicks the row, as a user opens its context menu, and picks the action with that title. */
    static void contextAction(View row, String title) {
        row.performLongClick();
        // The context menu is a framework android.app.AlertDialog, unlike the support dialogs used
        // elsewhere, so the cast must match; actions are matched by their displayed string.
        ListView actions = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < actions.getCount(); i++) {
            if (title.equals(String.valueOf(actions.getItemAtPosition(i)))) {
                // The position is passed as both position and id; no row view is needed, so the
                // view is null.
                actions.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    /** Types the name into the shown list name dialog and presses OK. */
    static void enterName(String name) {
        // The latest dialog must be the support AlertDialog holding the name field, so this runs
        // right after the click that opens it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches depth-first: returns the root itself if it matches, otherwise the first match among
     * its descendants, or null if there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static DaoSession store() {
        // The session comes from the application, the same one the app writes through.
        return ((Movies7) Movies7.getAppContext()).getDaoSession();
    }

    static long joins(long listId) {
        // Counts the join rows for that list, which is how list membership is stored.
        return store().getJoinMediaToListDao().queryBuilder().where(JoinMediaToListDao.Properties.MediaListId.eq(listId)).count();
    }

    static MediaList list(String name) {
        // Only the lists returned with false are searched, so the ratings list is never found by
        // name here.
        for (MediaList list : MediaListManager.getInstance().getMediaLists(false)) {
            if (list.getName().equals(name)) {
                return list;
            }
        }
        throw new AssertionError("no list " + name);
    }

    static MovieModel rateFirstNowShowing() {
        MovieModel movie = MovieCache.getInstance().getNowShowingMovies().get(0);
        // Rating a movie is what makes the ratings list non-empty and so shown first.
        ListUtils.addToMyRatings(new Media(movie));
        return movie;
    }

    static void waitForText(View view, String text) throws Exception {
        waitUntil(text, () -> texts(view).contains(text));
    }

    // The lists, ratings first once it holds a movie
    @Test
    public void showsListsWithRatingsFirst() throws Exception {
        MainActivity main = startMain();
        rateFirstNowShowing();
        RecyclerView lists = openMyPlace(main);
        // Rows appear in order, each followed by a line break in the joined text.
        assertEquals("My ratings\nMy wishlist\nMy watched movies\n", texts(lists));
    }

    // A list opens its movies, where one can be taken out of it; a movie in no list is dropped
    @Test
    public void listOpensItsMoviesAndRemoveTakesOneOut() throws Exception {
        MainActivity main = startMain();
        MovieModel movie = rateFirstNowShowing();
        // A second movie in the wishlist checks that the opened list shows only its own movie.
        ListUtils.addMediaToList(list("My wishlist"), new Media(MovieCache.getInstance().getNowShowingMovies().get(1)), main.getContentLayout());
        long ratingsId = MediaListManager.getInstance().getMyRatingsId();
        child(openMyPlace(main), "My ratings").performClick();
        ResultActivity result = nextResult(main);
        // The list reaches ResultActivity through its id extra; -1 marks a missing extra.
        assertEquals(ratingsId, result.getIntent().getLongExtra("id", -1));
        RecyclerView grid = grid(result);
        assertEquals(Collections.singleton(movie.getId()), ids(grid));
        // Waits for a laid-out row, since the adapter can hold items before any child view exists.
        waitUntil("row", () -> grid.getChildCount() > 0);
        contextAction(grid.getChildAt(0), result.getString(R.string.remove_from_list));
        assertEquals(0, grid.getAdapter().getItemCount());
        // Removing the only movie empties the list both in the grid and in the join table.
        assertEquals(0, joins(ratingsId));
        assertNull(store().getMediaDao().load(movie.getId()));
    }

    // The add button creates a list; without premium three lists are the limit
    @Test
    public void addButtonCreatesListsUpToThreeWithoutPremium() throws Exception {
        MainActivity main = startMain();
        RecyclerView lists = openMyPlace(main);
        main.findViewById(R.id.list_add).performClick();
        // Two default lists plus this one make three.
        enterName("Noir nights");
        waitForText(main.getContentLayout(), main.getString(R.string.list_added));
        waitForText(lists, "Noir nights");
        main.findViewById(R.id.list_add).performClick();
        // A fourth list brings up the premium offer instead of the name dialog.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.premium_title)));
        // The loaded flag stands for premium here; setting it lifts the limit, so the name dialog
        // shows.
        MovieCache.getInstance().setLoaded(true);
        main.findViewById(R.id.list_add).performClick();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class));
    }

    @Test
    public void contextMenuRenamesList() throws Exception {
        MainActivity main = startMain();
        RecyclerView lists = openMyPlace(main);
        MediaList wishlist = list("My wishlist");
        contextAction(child(lists, "My wishlist"), main.getString(R.string.rename));
        enterName("Must see");
        waitForText(main.getContentLayout(), main.getString(R.string.list_rename));
        // Clearing greenDAO's identity caches makes the next load read the row from the database
        // rather than return the cached entity.
        store().clearDaoCaches();
        assertEquals("Must see", store().getMediaListDao().load(wishlist.getListId()).getName());
        waitForText(lists, "Must see");
    }

    // Deleting a list unlinks its movies; a movie also in another list stays there
    @Test
    public void contextMenuDeletesListAndUnlinksItsMovies() throws Exception {
        MainActivity main = startMain();
        MediaList wishlist = list("My wishlist");
        // The rated movie is also put in the wishlist, so deleting the list must leave its ratings
        // link in place.
        ListUtils.addMediaToList(wishlist, new Media(rateFirstNowShowing()), main.getContentLayout());
        RecyclerView lists = openMyPlace(main);
        contextAction(child(lists, "My wishlist"), main.getString(R.string.delete));
        // Deleting asks first; nothing is removed until the positive button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Do you really want to delete My wishlist?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText(main.getContentLayout(), main.getString(R.string.list_delete));
        assertNull(store().getMediaListDao().load(wishlist.getListId()));
        assertEquals(0, joins(wishlist.getListId()));
        assertEquals(1, MediaListManager.getInstance().getMyRatingsList().getMedias().size());
        // The row leaves the screen after the store changes, so this waits for it.
        waitUntil("row gone", () -> !texts(lists).contains("My wishlist"));
    }

    // The ratings list is kept by rating movies: it can't be renamed or deleted
    @Test
    public void ratingsRowHasNoContextMenu() throws Exception {
        MainActivity main = startMain();
        rateFirstNowShowing();
        child(openMyPlace(main), "My ratings").performLongClick();
        // No dialog at all was shown during the test, so the long click opened no context menu.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
