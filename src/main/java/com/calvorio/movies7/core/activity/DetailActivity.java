/*
 * Shows one movie's details, starting from the movie selected in MovieCache. onCreate loads the
 * header images at once, then either binds the movie directly when it is already complete or first
 * fetches it through MovieApi and binds it on the callback. bindMovie fills the text fields and
 * the cast, similar and recommendation carousels, and wires the rating submit, trailer and
 * collection taps. Taps on people or the collection go through personClickListener to a
 * ResultNavigator list, and taps on movies open another DetailActivity. The options menu adds the
 * movie to a user list or shares a text link, and ad settings come from the three overrides at the
 * end.
 */
package com.calvorio.movies7.core.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.ShareCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.calvorio.movies7.core.AppPreferences;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.Movies7;
import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.adapter.MovieListAdapter;
import com.calvorio.movies7.core.api.Callback;
import com.calvorio.movies7.core.api.MovieApi;
import com.calvorio.movies7.core.entity.BaseEntity;
import com.calvorio.movies7.core.entity.DaoSession;
import com.calvorio.movies7.core.entity.Media;
import com.calvorio.movies7.core.entity.MediaList;
import com.calvorio.movies7.core.entity.MediaListManager;
import com.calvorio.movies7.core.model.IdName;
import com.calvorio.movies7.core.model.MovieModel;
import com.calvorio.movies7.core.utils.ListUtils;
import com.calvorio.movies7.core.utils.ResultNavigator;
import com.calvorio.movies7.core.utils.UiUtils;
import com.calvorio.shared.ads.AbsAdActivity;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Relies on MovieCache's selected movie being set before the activity starts, because onCreate
 * reads it and uses it straight away.
 */
public class DetailActivity extends AbsAdActivity {

    /**
     * Alias of this for the anonymous listeners below, where a bare this would mean the listener
     * itself.
     */
    private Activity activity;

    private SwipeRefreshLayout swipeRefresh;
    private TextView overviewText;
    private ImageView backdropImage;
    private CoordinatorLayout coordinatorLayout;
    private AppCompatRatingBar ratingBar;
    private Button submitButton;
    private TextView originalTitleText;
    private TextView originalLanguageText;
    private TextView basicInfoText;
    private TextView genresText;
    private TextView productorsText;
    private TextView actorsText;
    private RecyclerView castRecycler;
    private RecyclerView similarRecycler;
    private RecyclerView recommendationRecycler;
    private MovieModel movie;
    private ImageView fixImage;
    private ImageView inverseImage;
    private ImageView collectorImage;
    private TextView collectorTitle;
    private TextView ratingText;
    private TextView budgetText;
    private View trailerContainer;

    /**
     * The application's DaoSession; bindMovie uses its Media DAO to load any rating saved locally
     * for this movie.
     */
    private DaoSession repository;
    /**
     * The locally stored Media row for this movie; null until one is loaded, created after a vote,
     * or created on the first menu tap.
     */
    private Media userRating;

    /**
     * Receives either a BaseEntity (a cast member from the cast carousel) or an IdName (the
     * movie's collection). It takes the label for the result screen from whichever type it gets
     * and stops with a snackbar when offline.
     */
    private Callback personClickListener = new Callback() {
        @Override
        public void onResult(Object target) {
            final boolean isEntity = target instanceof BaseEntity;
            final String queryEntity = isEntity ? ((BaseEntity) target).getDisplayName() : ((IdName) target).getName();
            if (!ListUtils.isNetworkAvailable(activity)) {
                UiUtils.makeColoredSnackbar(coordinatorLayout, R.string.error_internet, Snackbar.LENGTH_LONG).show();
                return;
            }

            // ResultNavigator calls back with a pair of (result callback, page number) each time
            // it needs a page, and this callback decides which API request fills it.
            ResultNavigator navigator = new ResultNavigator<>(new Callback<Pair<Callback<List<MovieModel>>, Integer>>() {
                @Override
                public void onResult(Pair<Callback<List<MovieModel>>, Integer> pair) {

                    // Cast members filter by id on every requested page. An IdName loads
                    // its collection's movies only for page 1, and later pages request nothing.
                    if (isEntity) {
                        MovieApi.getInstance().loadMoviesPage("with_cast=" + ((BaseEntity) target).getId(), pair.first, pair.second);

                    } else if (pair.second == 1) {
                        MovieApi.getInstance().loadCollection(((IdName) target).getId(), pair.first);

                    }
                }
            });
            navigator.openResult(activity, queryEntity);
        }
    };

    /**
     * Starts a fresh DetailActivity with no extras, so the new screen shows whatever MovieCache
     * holds as selected when its onCreate runs. On Lollipop and later the tapped view becomes a
     * shared element named after the movie id, matching the name set on fixImage in onCreate.
     */
    private Callback<Pair<BaseEntity, View>> movieClickListener = new Callback<Pair<BaseEntity, View>>() {
        @Override
        public void onResult(Pair<BaseEntity, View> pair) {
            Intent intent = new Intent(activity, DetailActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(activity
                                , pair.second
                                , "transition_image_" + pair.first.getId());
                startActivity(intent, options.toBundle());
            } else {
                startActivity(intent);
            }
        }
    };

    /**
     * Kept in a field because Picasso holds targets only weakly; a local target could be garbage
     * collected before the bitmap arrives.
     */
    private Target picassoTarget;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        activity = this;
        repository = ((Movies7) Movies7.getAppContext()).getDaoSession();
        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        overviewText = (TextView) findViewById(R.id.details_overview);
        backdropImage = (ImageView) findViewById(R.id.detail_image);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        ratingBar = (AppCompatRatingBar) findViewById(R.id.details_ratingbar);
        submitButton = (Button) findViewById(R.id.details_submit);
        actorsText = (TextView) findViewById(R.id.details_actors);
        productorsText = (TextView) findViewById(R.id.details_productors);
        genresText = (TextView) findViewById(R.id.details_genres);
        basicInfoText = (TextView) findViewById(R.id.details_basic_info);
        originalTitleText = (TextView) findViewById(R.id.details_original_title);
        originalLanguageText = (TextView) findViewById(R.id.details_original_language);
        castRecycler = (RecyclerView) findViewById(R.id.details_cast_recycler_view);
        similarRecycler = (RecyclerView) findViewById(R.id.details_similar_recycler_view);
        recommendationRecycler = (RecyclerView) findViewById(R.id.details_recommendation_recycler_view);
        inverseImage = (ImageView) findViewById(R.id.detail_image_inverse);
        fixImage = (ImageView) findViewById(R.id.detail_image_fix);
        collectorImage = (ImageView) findViewById(R.id.detail_collector_image);
        collectorTitle = (TextView) findViewById(R.id.details_collector_title);
        ratingText = (TextView) findViewById(R.id.details_rating);
        budgetText = (TextView) findViewById(R.id.details_budget);
        trailerContainer = findViewById(R.id.details_watch_trailer_container);

        // Everything below assumes this is non-null; a later loadMovie result replaces it with the
        // cache's newer entry.
        movie = MovieCache.getInstance().getSelectedMovie();

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        castRecycler.setHasFixedSize(true);
        LinearLayoutManager castLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        castRecycler.setLayoutManager(castLayoutManager);
        similarRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutSimilarManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        similarRecycler.setLayoutManager(layoutSimilarManager);
        recommendationRecycler.setHasFixedSize(true);
        LinearLayoutManager recomendationLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recommendationRecycler.setLayoutManager(recomendationLayoutManager);

        // Same name pattern as movieClickListener uses, so the poster tapped in another screen
        // animates into this image.
        ViewCompat.setTransitionName(fixImage, "transition_image_" + movie.getId());
        collapsingToolbar.setTitle(movie.getTitle());
        overviewText.setText(movie.getOverview());

        // Without a backdrop the poster is shown in the header instead
        final boolean useFix = movie.getBackdropPath() == null || movie.getBackdropPath().isEmpty();
        if (!useFix) {
            UiUtils.loadImage(DetailActivity.this, AppPreferences.getInstance().getPosterUrl(movie.getPosterPath()), fixImage);
        }

        // When there is no backdrop the poster URL goes into the header, and the target below also
        // copies it into fixImage, which then gets no separate load.
        final String path = useFix ? AppPreferences.getInstance().getPosterUrl(movie.getPosterPath()) : AppPreferences.getInstance().getBackdropUrl(movie.getBackdropPath());
        picassoTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                backdropImage.setImageBitmap(bitmap);
                if (useFix) {
                    fixImage.setImageBitmap(bitmap);
                }

                // Scale y by -1 flips the bitmap upside down; the mirrored copy fills inverseImage
                // as a reflection under the header.
                Matrix matrix = new Matrix();
                matrix.preScale(1.0f, -1.0f);

                final Bitmap inverse = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                inverseImage.setImageBitmap(inverse);

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(this)
                .load(path)
                .into(picassoTarget);


        // A ready movie already holds credits, videos and related lists, so no request is made and
        // pull-to-refresh is turned off. Offline with an incomplete movie returns early: the
        // header still loads but bindMovie never runs.
        if (movie.isReady()) {
            swipeRefresh.setEnabled(false);
            bindMovie();

        } else {
            if (!ListUtils.isNetworkAvailable(this)) {
                UiUtils.makeColoredSnackbar(coordinatorLayout, R.string.error_internet, Snackbar.LENGTH_LONG).show();
                return;
            }
            swipeRefresh.setRefreshing(true);

            // On the reply the spinner stops and refresh is disabled either way; a null result
            // leaves the screen unbound.
            MovieApi.getInstance().loadMovie(movie.getId(), new Callback() {
                @Override
                public void onResult(Object result) {
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setEnabled(false);
                    if (result != null) {
                        // Rereads the movie from MovieCache rather than using result, so the bound
                        // data is whatever the cache holds as selected at this moment.
                        movie = MovieCache.getInstance().getSelectedMovie();
                        bindMovie();
                    }
                }
            });
        }
    }

    /**
     * Fills every view that needs the full movie: the local rating, vote average, budget, trailer
     * link, collection, three carousels and the info lines. It needs movie.getVideos(),
     * getCredits(), getSimilar() and getRecommendations() to be non-null.
     */
    private void bindMovie() {
        userRating = repository.getMediaDao().load(movie.getId());


        ratingBar.setNumStars(5);


        // A stored rating of 0 or less is treated as none, leaving the bar at its default.
        if (userRating != null) {
            if (userRating.getRating() > 0) {
                ratingBar.setRating((float) userRating.getRating());

            }
        }
        // Any change of stars, from the user or from code, enables submit.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                submitButton.setEnabled(true);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ListUtils.isNetworkAvailable(activity)) {
                    UiUtils.makeColoredSnackbar(coordinatorLayout, R.string.error_internet, Snackbar.LENGTH_LONG).show();
                    return;
                }
                UiUtils.setSwipeRefreshing(swipeRefresh, true);
                swipeRefresh.setRefreshing(true);

                // The bar holds 0 to 5 stars and the API takes a 0 to 10 score, so the value is
                // doubled; 3.5 stars sends 7.0, while the Media stores the 3.5 star value.
                MovieApi.getInstance().rateMovie(movie.getId(), ratingBar.getRating() * 2, new Callback() {
                    @Override
                    public void onResult(Object result) {
                        // A refused or failed vote hands false: nothing is stored and submit stays on
                        if (Boolean.FALSE.equals(result)) {
                            UiUtils.setSwipeRefreshing(swipeRefresh, false);
                            UiUtils.makeColoredSnackbar(coordinatorLayout, R.string.error_internet, Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        // After a successful vote both controls are locked, so the same screen
                        // cannot vote twice.
                        ratingBar.setEnabled(false);
                        submitButton.setEnabled(false);
                        // First vote on this movie creates the Media from the movie before storing
                        // it through ListUtils.addToMyRatings.
                        if (userRating == null) {
                            userRating = new Media(movie);
                        }
                        userRating.setRating(ratingBar.getRating());
                        ListUtils.addToMyRatings(userRating);
                        UiUtils.setSwipeRefreshing(swipeRefresh, false);
                        UiUtils.makeColoredSnackbar(coordinatorLayout, R.string.thank_vote, Snackbar.LENGTH_LONG).show();
                    }
                });

            }
        });

        // 7.8 shows as "7.8/10"; an average of 0 or less shows "-".
        ratingText.setText(movie.getVoteAverage() > 0.0f ? movie.getVoteAverage() + "/10" : "-");
        // Formatted with the default locale's grouping, so 150000000 becomes "150,000,000 $" in an
        // English locale; 0 shows "-".
        String budget = movie.getBudget() > 0 ? NumberFormat.getInstance().format(movie.getBudget()) + " $" : "-";
        budgetText.setText(budget);

        // The trailer row appears only when the movie has at least one video; TrailerActivity gets
        // no extras.
        if (movie.getVideos().getResults().isEmpty()) {
            trailerContainer.setVisibility(View.GONE);

        } else {
            trailerContainer.setVisibility(View.VISIBLE);
            trailerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, TrailerActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Without a collection its whole container is hidden; otherwise the poster and name are
        // shown and a tap opens the collection's movies.
        if (movie.getBelongsToCollection() == null) {
            findViewById(R.id.details_collector_container).setVisibility(View.GONE);

        } else {
            collectorTitle.setText(movie.getBelongsToCollection().getName());
            UiUtils.loadImage(activity, AppPreferences.getInstance().getPosterUrl(movie.getBelongsToCollection().getPosterPath()), collectorImage);
            collectorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A collection reuses the person flow through IdName, so it gets one page of
                    // the collection's movies.
                    personClickListener.onResult(new IdName(movie.getBelongsToCollection().getId(), movie.getBelongsToCollection().getName()));
                }
            });
        }

        // Cast rows go to personClickListener, which lists movies featuring that person; an empty
        // cast hides its section.
        MovieListAdapter castAdapter = new MovieListAdapter<>(MovieListAdapter.ViewType.THEATER, personClickListener, movie.getCredits().getCast(), null, castRecycler);
        castRecycler.setAdapter(castAdapter);
        if (movie.getCredits().getCast().size() == 0) {
            findViewById(R.id.details_cast).setVisibility(View.GONE);
        }


        // Similar and recommended movies both use movieClickListener, each section hidden when its
        // list is empty.
        MovieListAdapter similarAdapter = new MovieListAdapter<>(MovieListAdapter.ViewType.THEATER, movieClickListener, movie.getSimilar().getResults(), null, similarRecycler);
        similarRecycler.setAdapter(similarAdapter);
        if (movie.getSimilar().getResults().size() == 0) {
            findViewById(R.id.details_similar).setVisibility(View.GONE);

        }

        MovieListAdapter recomendationAdapter = new MovieListAdapter<>(MovieListAdapter.ViewType.THEATER, movieClickListener, movie.getRecommendations().getResults(), null, recommendationRecycler);
        recommendationRecycler.setAdapter(recomendationAdapter);
        if (movie.getRecommendations().getResults().size() == 0) {
            findViewById(R.id.details_recommendation).setVisibility(View.GONE);
        }


        // Stays empty when the release date does not parse, so the info line then starts with the
        // status.
        String dateTextFormatted = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = formatter.parse(movie.getReleaseDate());
            // "2015-06-09" becomes "09 Jun 2015 | ", with the month name in the default locale;
            // the trailing bar separates it from the status.
            SimpleDateFormat scheduleFormatter = new SimpleDateFormat("dd MMM yyyy | ");
            dateTextFormatted = scheduleFormatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        originalTitleText.setText(movie.getOriginalTitle());
        originalLanguageText.setText(movie.getOriginalLanguage());
        actorsText.setText(movie.getCredits().getCastNames());
        productorsText.setText(movie.getCredits().getCrewNames());
        genresText.setText(TextUtils.join(" ", movie.getGenres()));

        // A runtime of 0 is left out, so the line reads e.g. "09 Jun 2015 | Released (124 min)" or
        // just "09 Jun 2015 | Released".
        basicInfoText.setText(dateTextFormatted + movie.getStatus() + (movie.getRuntime() == 0 ? "" : " (" + movie.getRuntime() + " min)"));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean processed = true;

        // Created before the item is checked so the add-to-list dialog always has a Media to add,
        // even when the user never voted.
        if (userRating == null) {
            userRating = new Media(movie);
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;

        } else if (item.getItemId() == R.id.action_add_to_list) {
            final List<MediaList> lists = MediaListManager.getInstance().getMediaLists(false);

            // With no lists to choose from, a snackbar asks the user to create one and the dialog
            // is skipped.
            if (lists.isEmpty()) {
                UiUtils.makeColoredSnackbar(coordinatorLayout, R.string.create_at_least_list, Snackbar.LENGTH_LONG).show();
                return true;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Names come from getListNames in the same order as lists, so the tapped index which
            // picks the matching MediaList.
            builder.setTitle(R.string.select_the_action).setItems(getListNames(lists), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ListUtils.addMediaToList(lists.get(which), userRating, coordinatorLayout);
                }
            });
            builder.show();

        } else if (item.getItemId() == R.id.action_share) {
            // Body is the title, a themoviedb.org link built from the movie id, then the app's
            // name and store link made from the R.string text and the package name.
            String shareBody = movie.getTitle() + "\n";
            shareBody += "https://www.themoviedb.org/movie/" + movie.getId() + "\n\n";
            shareBody += getString(R.string.from);
            shareBody += getString(R.string.app_name) + " - " + getString(R.string.app_link) + getPackageName();
            Intent sendIntent = ShareCompat.IntentBuilder.from(this).setType("text/plain").setText(shareBody).setSubject(movie.getTitle()).getIntent();
            final String chooserText = "Via...";
            Intent shareIntent = Intent.createChooser(sendIntent, chooserText);
            // The chooser starts only if some installed app handles the plain text send intent;
            // otherwise the tap does nothing.
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(shareIntent);
            }

        } else {
            // Items not handled here fall back to the superclass, whose result is returned.
            processed = super.onOptionsItemSelected(item);

        }
        return processed;
    }

    /**
     * Builds one "add to" label per list, indexes matching the list, for the dialog items.
     */
    private String[] getListNames(List<MediaList> lists) {

        String[] optionsNames = new String[lists.size()];
        for (int i = 0; i < lists.size(); i++) {
            optionsNames[i] = getString(R.string.add_to, lists.get(i).getName());
        }
        return optionsNames;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_details, menu);
        return true;
    }

    @Override
    protected View getAdContainer() {
        // The view in this layout where AbsAdActivity places its ads.
        return findViewById(R.id.ad_layout);
    }

    @Override
    protected boolean isAdsEnabled() {
        // The cache's loaded flag is the premium purchase; AbsAdActivity shows ads only while it is
        // false.
        return MovieCache.getInstance().isLoaded();
    }

    @Override
    protected int[] getAdUnitIds() {
        // A single banner unit for this screen, given as a string resource id.
        return new int[]{R.string.ad_banner_details};
    }
}
