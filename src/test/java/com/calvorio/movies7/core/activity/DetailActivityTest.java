/*
 * Drives DetailActivity and TrailerActivity against the stub server. A movie is first loaded
 * through MovieApi, which makes it MovieCache's selected movie, and the activity is then built to
 * show it. The tests cover opening from home, the bound fields and hidden sections, navigation to
 * similar movies, voting with a guest session, lists, sharing, trailers and their failures, ads by
 * premium state, and offline and failed loads. Each test starts from the fresh singletons that
 * TestMovies7App creates.
 */
package com.calvorio.movies7.core.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvorio.movies7.core.AppPreferences;
import com.calvorio.movies7.core.AppTest;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.api.MovieApi;
import com.calvorio.movies7.core.entity.Media;
import com.calvorio.movies7.core.entity.MediaList;
import com.calvorio.movies7.core.entity.MediaListManager;
import com.calvorio.movies7.core.model.MovieModel;
import com.calvorio.movies7.core.model.SessionModel;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DetailActivityTest extends AppTest {

    /** Loads the movie as the app does, which makes it the selected one. */
    private static void load(long id) throws Exception {
        // A one-slot array lets the lambda, which can only capture effectively final locals, store
        // the answer.
        final Object[] result = {null};
        MovieApi.getInstance().loadMovie(id, r -> result[0] = r);
        waitUntil("movie " + id, () -> result[0] != null);
    }

    private static DetailActivity open(long id) throws Exception {
        load(id);
        // The activity takes no extras; it shows whatever MovieCache has selected.
        return Robolectric.buildActivity(DetailActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        // The view is cast to TextView, so the view with this id must be one.
        return a.<TextView>findViewById(id).getText().toString();
    }

    private static int shown(DetailActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Sets up the activity of the given type that from started. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Consumes the next started intent, so consecutive calls check launches in order; building
        // the activity with that intent passes its extras along.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // The home card opens the detail of its movie, which is loaded first
    @Test
    public void homeCardOpensAndLoadsItsMovie() throws Exception {
        MainActivity main = startMain();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Read before the click, since the card shows the last viewed movie.
        MovieModel card = MovieCache.getInstance().getLastViewedMovie();
        home.getChildFragmentManager().findFragmentById(R.id.fragment_header_container).getView().performClick();
        DetailActivity detail = started(main, DetailActivity.class);
        // The title is already set from the card before the full movie has loaded.
        assertEquals(card.getTitle(), detail.<CollapsingToolbarLayout>findViewById(R.id.collapsing_toolbar).getTitle());
        // The original title stays empty until the load has bound the full movie.
        waitUntil("movie loaded", () -> !text(detail, R.id.details_original_title).isEmpty());
        MovieModel shown = MovieCache.getInstance().getSelectedMovie();
        assertTrue(shown.isReady());
        assertEquals(card.getId(), shown.getId());
        assertEquals(card.getTitle(), text(detail, R.id.details_original_title));
        assertEquals(card.getOverview(), text(detail, R.id.details_overview));
        assertFalse(detail.<SwipeRefreshLayout>findViewById(R.id.swipe_refresh_layout).isRefreshing());
    }

    // What the detail shows
    @Test
    public void showsTheMovieWithCollectionAndTrailer() throws Exception {
        DetailActivity detail = open(1014);
        // The budget is grouped in thousands, with the currency sign after the number.
        assertEquals("7.7/10", text(detail, R.id.details_rating));
        assertEquals("80,000,000 $", text(detail, R.id.details_budget));
        // The stub gives this movie a release date 320 days before today, so the expected text is
        // rebuilt from the current date in the default locale.
        Date released = Date.from(LocalDate.now().minusDays(320).atStartOfDay(ZoneId.systemDefault()).toInstant());
        // The line joins the formatted date, the release status and the runtime in minutes.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(released) + " | Released (125 min)", text(detail, R.id.details_basic_info));
        assertEquals("The Glass Harbor", text(detail, R.id.details_original_title));
        assertEquals("en", text(detail, R.id.details_original_language));
        // Genres are joined with single spaces, while cast names are joined with a comma and a
        // space.
        assertEquals("Drama Action", text(detail, R.id.details_genres));
        assertEquals("Ilse Varnow, Tobin Ashcroft, Dario Mendel", text(detail, R.id.details_actors));
        assertEquals("Priya Castellan", text(detail, R.id.details_productors));
        assertEquals("Glass Harbor Collection", text(detail, R.id.details_collector_title));
        assertEquals(VISIBLE, shown(detail, R.id.details_collector_container));
        assertEquals(VISIBLE, shown(detail, R.id.details_watch_trailer_container));
    }

    // Empty rows, no collection and no videos hide their sections
    @Test
    public void hidesEmptySections() throws Exception {
        DetailActivity detail = open(1030);
        // The cast stays visible, which shows that only the empty sections are hidden.
        assertEquals(VISIBLE, shown(detail, R.id.details_cast));
        assertEquals(GONE, shown(detail, R.id.details_similar));
        assertEquals(GONE, shown(detail, R.id.details_recommendation));
        assertEquals(GONE, shown(detail, R.id.details_collector_container));
        assertEquals(GONE, shown(detail, R.id.details_watch_trailer_container));
    }

    // A similar or recommended movie opens its own detail
    @Test
    public void similarAndRecommendedMoviesOpenTheirDetail() throws Exception {
        DetailActivity detail = open(1014);
        MovieModel movie = MovieCache.getInstance().getSelectedMovie();
        MovieModel similar = movie.getSimilar().getResults().get(0);
        MovieModel recommended = movie.getRecommendations().getResults().get(0);
        // Clicking the first row starts a new DetailActivity, which loads the similar movie
        // itself.
        detail.<RecyclerView>findViewById(R.id.details_similar_recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailActivity next = started(detail, DetailActivity.class);
        waitUntil("similar loaded", () -> !text(next, R.id.details_rating).isEmpty());
        assertEquals(similar.getId(), MovieCache.getInstance().getSelectedMovie().getId());
        assertEquals(similar.getTitle(), text(next, R.id.details_original_title));

        detail.<RecyclerView>findViewById(R.id.details_recommendation_recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Here the selection is checked without waiting for the load, since the click has already
        // made the movie the selected one.
        started(detail, DetailActivity.class);
        assertEquals(recommended.getId(), MovieCache.getInstance().getSelectedMovie().getId());
    }

    // The vote goes to the server as stars x2 through a new guest session and stays with the movie
    @Test
    public void rateSendsStoresAndShowsTheVote() throws Exception {
        DetailActivity detail = open(1020);
        RatingBar bar = detail.findViewById(R.id.details_ratingbar);
        View submit = detail.findViewById(R.id.details_submit);
        // No session exists yet, so the vote has to create one.
        assertEquals("", AppPreferences.getInstance().getSessionId());
        // 3.5 stars reach the server as 7.0, because the stars are doubled.
        bar.setRating(3.5f);
        submit.performClick();
        // The button is disabled once the vote has been accepted.
        waitUntil("vote sent", () -> !submit.isEnabled());
        assertEquals(Double.valueOf(7.0), server.getRating(1020));
        assertNotEquals("", AppPreferences.getInstance().getSessionId());
        List<Media> rated = MediaListManager.getInstance().getMyRatingsList().getMedias();
        assertEquals(1, rated.size());
        assertEquals(1020, rated.get(0).getId());
        // The list keeps the star value, not the doubled one.
        assertEquals(3.5, rated.get(0).getRating(), 0);
        // A new screen for the same movie reads the stored vote back into the rating bar.
        DetailActivity again = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertEquals(3.5f, again.<RatingBar>findViewById(R.id.details_ratingbar).getRating(), 0);
    }

    // A refused vote (a guest session the server does not know) shows an error and is not stored
    @Test
    public void refusedVoteIsNotStored() throws Exception {
        // The short date pattern lets the expiry parse, and its far-off value keeps the session in
        // use, so the server sees an id it never issued.
        AppPreferences.getInstance().saveSession(new GsonBuilder().setDateFormat("yyyy-MM-dd").create()
                .fromJson("{\"session_id\":\"unknown\",\"expires_at\":\"2999-01-01\"}", SessionModel.class));
        DetailActivity detail = open(1021);
        detail.<RatingBar>findViewById(R.id.details_ratingbar).setRating(2f);
        detail.findViewById(R.id.details_submit).performClick();
        // The refusal shows the same internet error text as being offline does.
        waitUntil("error", () -> texts(detail.findViewById(R.id.coordinatorLayout)).contains(detail.getString(R.string.error_internet)));
        assertFalse(detail.<SwipeRefreshLayout>findViewById(R.id.swipe_refresh_layout).isRefreshing());
        // The button stays enabled, so the vote can be sent again.
        assertTrue(detail.findViewById(R.id.details_submit).isEnabled());
        assertTrue(MediaListManager.getInstance().getMyRatingsList().getMedias().isEmpty());
    }

    // The menu offers the lists; a movie goes into a list once
    @Test
    public void addToListLinksTheMovieOnce() throws Exception {
        DetailActivity detail = open(1003);
        View screen = detail.findViewById(R.id.coordinatorLayout);
        // The same choice is made twice: the first adds the movie and confirms, and the second
        // finds it already in the list.
        for (String shown : new String[]{detail.getString(R.string.add_to_list), detail.getString(R.string.movie_already_in_list)}) {
            shadowOf(detail).clickMenuItem(R.id.action_add_to_list);
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Both of the user's lists are offered, each labeled as an add action.
            assertEquals(2, choices.getCount());
            assertEquals("Add to My wishlist", choices.getItemAtPosition(0));
            assertEquals("Add to My watched movies", choices.getItemAtPosition(1));
            // Position 1 picks the watched list.
            choices.performItemClick(null, 1, 1);
            waitUntil(shown, () -> texts(screen).contains(shown));
        }
        // After two tries, the wishlist is still empty and the watched list holds the movie only
        // once.
        List<MediaList> lists = MediaListManager.getInstance().getMediaLists(false);
        assertTrue(lists.get(0).getMedias().isEmpty());
        assertEquals(1, lists.get(1).getMedias().size());
        assertEquals(1003, lists.get(1).getMedias().get(0).getId());
    }

    // Share starts a chooser with title, link and app line, only when an app can take it
    @Test
    public void shareStartsChooserWhenSomeAppTakesText() throws Exception {
        DetailActivity detail = open(1003);
        shadowOf(detail).clickMenuItem(R.id.action_share);
        // With no app taking plain text, the share item starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());

        ComponentName sharer = new ComponentName("org.example.share", "org.example.share.ShareActivity");
        // The filter matches what a text share sends: ACTION_SEND, the default category and
        // text/plain.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(sharer, filter);
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual share intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the title, the movie's page link, a blank line, then the app line ending
        // with the store link for this package.
        assertEquals("Salt and Thunder\nhttps://www.themoviedb.org/movie/1003\n\nShared from Movies7 - "
                + "https://play.google.com/store/apps/details?id=" + detail.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // The trailer entry opens the player with the movie's YouTube videos only
    @Test
    public void trailerEntryPlaysYouTubeVideos() throws Exception {
        DetailActivity detail = open(1003);
        detail.findViewById(R.id.details_watch_trailer_container).performClick();
        // In these tests the player view is read as text holding the cued keys, and only the
        // YouTube video's key is present.
        assertEquals("GcFRl1SPnXN", text(started(detail, TrailerActivity.class), R.id.trailer_player));
    }

    // Recoverable failure: dialog, other: toast; the recovery result retries
    @Test
    public void initFailureRecovers() throws Exception {
        load(1003);
        TrailerActivity trailer = Robolectric.buildActivity(TrailerActivity.class).setup().get();
        YouTubePlayerView player = trailer.findViewById(R.id.trailer_player);
        // SERVICE_MISSING is recoverable, so a dialog shows and no toast appears.
        trailer.onInitializationFailure(player, YouTubeInitializationResult.SERVICE_MISSING);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("SERVICE_MISSING", shadowOf(dialog).getMessage().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        // INTERNAL_ERROR is not recoverable and gets a toast naming the reason.
        trailer.onInitializationFailure(player, YouTubeInitializationResult.INTERNAL_ERROR);
        assertEquals("The player could not start (INTERNAL_ERROR)", ShadowToast.getTextOfLatestToast());

        // Cleared so that a later re-cue becomes visible.
        player.setText("");
        // Request 2 runs first and must leave the text empty; only request 1 retries
        // initialization and cues the key again.
        for (int request : new int[]{2, 1}) {
            // onActivityResult is protected, hence the reflective call.
            ReflectionHelpers.callInstanceMethod(trailer, "onActivityResult", ClassParameter.from(int.class, request),
                    ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
            assertEquals(request == 1 ? "GcFRl1SPnXN" : "", player.getText().toString());
        }
    }

    // Unpaid users get a hideable banner (no interstitial here); premium users none, turned or not
    @Test
    public void bannerOnlyForUnpaidUser() throws Exception {
        DetailActivity detail = open(1022);
        LinearLayout ads = detail.findViewById(R.id.ad_layout);
        View banner = ads.getChildAt(0);
        assertEquals(1, ads.getChildCount());
        assertTrue(banner instanceof AdView);
        assertEquals(VISIBLE, banner.getVisibility());
        // Unpaid users get no interstitial from this screen.
        assertFalse(detail.showInterstitial());
        detail.hideAd();
        assertEquals(GONE, banner.getVisibility());

        // Sets the premium flag, which the next screen reads when it builds its ads.
        MovieCache.getInstance().setLoaded(true);
        DetailActivity premium = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertEquals(0, premium.<LinearLayout>findViewById(R.id.ad_layout).getChildCount());
        Configuration landscape = new Configuration(premium.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A rotation must not add a banner for a premium user either.
        premium.onConfigurationChanged(landscape);
        assertEquals(0, premium.<LinearLayout>findViewById(R.id.ad_layout).getChildCount());
        assertTrue(premium.showInterstitial());
    }

    // Offline: a vote is refused and not sent; an unloaded movie stays unloaded
    @Test
    public void offlineShowsErrorAndLoadsNothing() throws Exception {
        DetailActivity detail = open(1022);
        // A similar movie comes from the loaded movie's list and has not been loaded itself.
        MovieModel unloaded = MovieCache.getInstance().getSelectedMovie().getSimilar().getResults().get(0);
        Double before = server.getRating(1022);
        // With no active network, the app reports being offline.
        shadowOf(detail.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        String error = detail.getString(R.string.error_internet);

        detail.<RatingBar>findViewById(R.id.details_ratingbar).setRating(4f);
        detail.findViewById(R.id.details_submit).performClick();
        waitUntil("error", () -> texts(detail.findViewById(R.id.coordinatorLayout)).contains(error));
        assertFalse(detail.<SwipeRefreshLayout>findViewById(R.id.swipe_refresh_layout).isRefreshing());
        assertTrue(MediaListManager.getInstance().getMyRatingsList().getMedias().isEmpty());
        // The server's rating is unchanged, so no request went out.
        assertEquals(before, server.getRating(1022));

        // Selecting an unloaded movie makes the next screen try to load it, which fails offline.
        MovieCache.getInstance().setSelectedMovie(unloaded);
        DetailActivity offline = Robolectric.buildActivity(DetailActivity.class).setup().get();
        waitUntil("error", () -> texts(offline.findViewById(R.id.coordinatorLayout)).contains(error));
        // What the list entry carried is still shown, while the rating, which only a load
        // provides, stays empty.
        assertEquals(unloaded.getOverview(), text(offline, R.id.details_overview));
        assertEquals("", text(offline, R.id.details_rating));
    }

    // A failed load (movie unknown to the server) stops the spinner and binds nothing
    @Test
    public void failedLoadStopsSpinner() throws Exception {
        // Id 9999 is unknown to the stub server, so the load fails.
        MovieCache.getInstance().setSelectedMovie(new Gson().fromJson("{\"id\":9999,\"title\":\"Lost Reel\",\"overview\":\"Gone.\"}", MovieModel.class));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        SwipeRefreshLayout spinner = detail.findViewById(R.id.swipe_refresh_layout);
        // A disabled spinner marks the end of the failed load.
        waitUntil("load failed", () -> !spinner.isEnabled());
        assertFalse(spinner.isRefreshing());
        // The overview from the selected movie stays, and nothing from the failed load is bound.
        assertEquals("Gone.", text(detail, R.id.details_overview));
        assertEquals("", text(detail, R.id.details_rating));
    }
}
