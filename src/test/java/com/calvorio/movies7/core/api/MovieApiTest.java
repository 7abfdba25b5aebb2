/*
 * Calls MovieApi against the stub server and checks what each call hands its callback: the image
 * sizes a sync stores, null for failed or empty answers, and the suggestion cursor built from a
 * search. The answer helper turns the callback API into a plain value by running the looper until
 * the callback fires.
 */
package com.calvorio.movies7.core.api;

import android.app.SearchManager;
import android.database.MatrixCursor;

import com.calvorio.movies7.core.AppPreferences;
import com.calvorio.movies7.core.AppTest;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.model.MovieModel;

import org.junit.Test;

import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MovieApiTest extends AppTest {

    private final MovieApi api = MovieApi.getInstance();

    /** Starts the call and runs the looper until its callback answers. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T answer(Consumer<Callback> call) throws Exception {
        final Object[] box = new Object[1];
        // A separate done flag is needed because null is a valid answer and cannot mark
        // completion.
        final boolean[] done = {false};
        call.accept((Callback) r -> { box[0] = r; done[0] = true; });
        waitUntil("answer", () -> done[0]);
        return (T) box[0];
    }

    @Test
    public void syncPicksImageSizesFromTheConfiguration() throws Exception {
        // syncAll answers true on success; the image URL checks below rely on it having finished.
        assertEquals(true, answer(cb -> api.syncAll(cb)));
        String base = "http://127.0.0.1:" + server.getPort() + "/t/p/";
        AppPreferences prefs = AppPreferences.getInstance();
        // Each kind of image gets its own size after the stub server's base URL: w500 for posters,
        // w780 for backdrops, w154 for profiles.
        assertEquals(base + "w500/p.png", prefs.getPosterUrl("/p.png"));
        assertEquals(base + "w780/b.png", prefs.getBackdropUrl("/b.png"));
        assertEquals(base + "w154/c.png", prefs.getProfileUrl("/c.png"));
    }

    @Test
    public void failedRequestsAndEmptyPagesAnswerNull() throws Exception {
        assertNull(answer(cb -> api.loadMovie(999999, cb)));
        // A failed movie load leaves no selected movie behind in the cache.
        assertNull(MovieCache.getInstance().getSelectedMovie());
        assertNull(answer(cb -> api.loadMoviesPage("with_genres=424242", cb, 1)));
        assertNull(answer(cb -> api.searchMovies("no such title", cb, 1)));
    }

    @Test
    public void suggestionsGiveAtMostSixTitles() throws Exception {
        // The search runs first so the suggestion rows can be compared with the same results in
        // order.
        List<MovieModel> found = answer(cb -> api.searchMovies("e", cb, 1));
        MatrixCursor cursor = answer(cb -> api.searchSuggestions("e", cb));
        assertArrayEquals(new String[]{"_id", SearchManager.SUGGEST_COLUMN_QUERY}, cursor.getColumnNames());
        assertEquals(6, cursor.getCount());
        while (cursor.moveToNext()) {
            int i = cursor.getPosition();
            // Each row's _id is its position, and its title matches the search result at that
            // position.
            assertEquals(i, cursor.getInt(0));
            assertEquals(found.get(i).getTitle(), cursor.getString(1));
        }
        cursor.close();
    }

    // Reserved characters are part of the query: "salt & chalk" finds that title, not every "salt"
    @Test
    public void searchKeepsReservedCharactersInTheQuery() throws Exception {
        List<MovieModel> found = answer(cb -> api.searchMovies("salt & chalk", cb, 1));
        assertEquals("Salt & Chalk", found.get(0).getTitle());
        // Exactly one match shows the whole phrase reached the server as one query.
        assertEquals(1, found.size());
        MatrixCursor cursor = answer(cb -> api.searchSuggestions("salt & chalk", cb));
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
