/*
 * Checks the paths that open ResultActivity (a genre row, a cast member, a collection image, a
 * submitted search) and what its grid then holds, using movie ids the stub server serves. Static
 * helpers build the started ResultActivity from the intent the source activity fired, read the
 * grid adapter's items by reflection, find a row by its text and wait for Volley to go idle; other
 * test classes reuse them. Loading is asynchronous, so each check waits for the grid to fill
 * before comparing ids.
 */
package com.calvorio.movies7.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.calvorio.movies7.core.AppTest;
import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.api.MovieApi;
import com.calvorio.movies7.core.entity.BaseEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResultActivityTest extends AppTest {

    /** Builds the ResultActivity that from has just started. */
    public static ResultActivity nextResult(Activity from) {
        // Robolectric's getNextStartedActivity takes the intent off the queue, so each started
        // activity can be read only once; the class check fails fast if some other activity was
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    public static RecyclerView grid(ResultActivity result) {
        return (RecyclerView) result.findViewById(R.id.result_recycler_view);
    }

    /** The ids of the movies the grid's adapter holds. */
    public static Set<Long> ids(RecyclerView grid) {
        Set<Long> ids = new HashSet<>();
        // The adapter's list is read through its field named items by reflection; every item must
        // be a BaseEntity or the cast fails.
        for (Object item : ReflectionHelpers.<List<Object>>getField(grid.getAdapter(), "items")) {
            ids.add(((BaseEntity) item).getId());
        }
        return ids;
    }

    /** The row of parent that shows the text. */
    public static View child(ViewGroup parent, String text) {
        // Returns the first direct child whose text contains the given text, so a text that is
        // part of an earlier row's text matches that row instead.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (texts(parent.getChildAt(i)).contains(text)) {
                return parent.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(parent));
    }

    static String title(ResultActivity result) {
        return ((Toolbar) result.findViewById(R.id.result_toolbar)).getTitle().toString();
    }

    // A genre row opens its movies; scrolling to the end loads page 2
    @Test
    public void genreRowOpensItsMoviesAndScrollingLoadsPage2() throws Exception {
        MainActivity main = startMain();
        child((ViewGroup) main.findViewById(R.id.categorie_recycler_view), "Drama").performClick();
        ResultActivity result = nextResult(main);
        assertEquals("Drama movies", title(result));
        RecyclerView grid = grid(result);
        // Page 1 must be in first, since an empty grid has no last position to scroll to.
        waitUntil("page 1", () -> grid.getAdapter().getItemCount() > 0);
        // Scrolling to the last item is what asks the activity for the next page.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        // More than 20 items means a second page was appended to the first.
        waitUntil("page 2", () -> grid.getAdapter().getItemCount() > 20);
        // Ids from both pages must be present, and the second list names ids that must never show
        // under this genre.
        assertTrue(ids(grid).containsAll(Arrays.asList(1025L, 1012L, 1026L, 1028L)));
        assertTrue(Collections.disjoint(ids(grid), Arrays.asList(1002L, 1007L, 1019L, 1022L, 1027L, 1030L)));
    }

    static DetailActivity detail(long movieId) throws Exception {
        boolean[] loaded = {false};
        // Loading the movie first fills the cache the DetailActivity reads, since it is built with
        // no intent extras; the one-element array lets the lambda flag the answer.
        MovieApi.getInstance().loadMovie(movieId, ok -> loaded[0] = true);
        waitUntil("movie " + movieId, () -> loaded[0]);
        return Robolectric.buildActivity(DetailActivity.class).setup().get();
    }

    // A cast member opens their movies
    @Test
    public void castMemberOpensTheirMovies() throws Exception {
        DetailActivity detail = detail(1001);
        child((ViewGroup) detail.findViewById(R.id.details_cast_recycler_view), "Ilse Varnow").performClick();
        ResultActivity result = nextResult(detail);
        assertTrue(title(result).startsWith("Ilse Varnow"));
        waitUntil("cast movies", () -> grid(result).getAdapter().getItemCount() > 0);
        // The set comparison ignores order but fails on any extra or missing id.
        assertEquals(new HashSet<>(Arrays.asList(1001L, 1006L, 1014L, 1020L, 1004L, 1010L, 1025L)), ids(grid(result)));
    }

    // The collection image opens its movies
    @Test
    public void collectionImageOpensItsMovies() throws Exception {
        DetailActivity detail = detail(1014);
        detail.findViewById(R.id.detail_collector_image).performClick();
        ResultActivity result = nextResult(detail);
        assertEquals("Glass Harbor Collection", title(result));
        waitUntil("collection", () -> grid(result).getAdapter().getItemCount() > 0);
        assertEquals(new HashSet<>(Arrays.asList(1014L, 1020L, 1006L)), ids(grid(result)));
    }

    static SearchView searchView(MainActivity main) {
        // The toolbar is the support action bar, so it holds the options menu
        Menu menu = ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu();
        return (SearchView) menu.findItem(R.id.action_search).getActionView();
    }

    // Typing suggests up to six titles; submitting opens the search's results
    @Test
    public void searchSuggestsTitlesAndSubmitOpensResults() throws Exception {
        MainActivity main = startMain();
        SearchView search = searchView(main);
        search.setQuery("the", false);
        // Suggestions arrive asynchronously; the cursor stays null until the answer is set on the
        // adapter.
        waitUntil("suggestions", () -> search.getSuggestionsAdapter().getCursor() != null);
        Cursor cursor = search.getSuggestionsAdapter().getCursor();
        assertEquals(6, cursor.getCount());
        // Column 1 holds the suggested title; every one must contain the typed text, ignoring
        // case.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            assertTrue(cursor.getString(1).toLowerCase().contains("the"));
        }
        // Passing true submits the query, which starts ResultActivity with the query text as its
        // title.
        search.setQuery("glass harbor", true);
        ResultActivity result = nextResult(main);
        assertEquals("glass harbor", title(result));
        waitUntil("search results", () -> grid(result).getAdapter().getItemCount() > 0);
        assertEquals(new HashSet<>(Arrays.asList(1006L, 1014L, 1020L)), ids(grid(result)));
    }

    // A search with no match gets a null page, and the result stays empty
    @Test
    public void searchWithoutMatchShowsEmptyResult() throws Exception {
        MainActivity main = startMain();
        searchView(main).setQuery("zzz", true);
        ResultActivity result = nextResult(main);
        // An empty grid proves nothing until the search has been answered, so this waits on Volley
        // rather than on the grid.
        waitForRequests();
        assertEquals(0, grid(result).getAdapter().getItemCount());
    }

    /** Waits until the app's Volley queue has answered every request it was given. */
    static void waitForRequests() throws Exception {
        // Reads the app's queue and its mCurrentRequests set by reflection; Volley removes a
        // request from that set once the request finishes.
        Object queue = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "requestQueue");
        Set<?> pending = ReflectionHelpers.getField(queue, "mCurrentRequests");
        waitUntil("answers", () -> {
            // Volley guards this set with its own lock, so it is read under that same lock.
            synchronized (pending) {
                return pending.isEmpty();
            }
        });
    }

    // Offline, a genre row shows the error and opens nothing
    @Test
    public void genreRowOfflineShowsError() throws Exception {
        MainActivity main = startMain();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        child((ViewGroup) main.findViewById(R.id.categorie_recycler_view), "Drama").performClick();
        // The offline check runs before any activity starts, so no intent is queued.
        assertNull(shadowOf(main).getNextStartedActivity());
        waitUntil("error", () -> texts(main.getContentLayout()).contains(main.getString(R.string.error_internet)));
    }
}
