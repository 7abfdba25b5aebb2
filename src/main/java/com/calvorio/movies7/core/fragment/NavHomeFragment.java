/*
 * Builds the home screen from data already held in the movie cache: a header card child fragment,
 * a pager of popular movies, a horizontal row of now-showing movies, a two-row sideways grid of
 * recent movies and a vertical genre list. onCreateView only looks up the views; onViewCreated
 * then builds layout managers and adapters, so every view exists before an adapter is attached.
 * Movie taps from the lists, and through the shared callback set in onResume from the header and
 * pager pages, reach one callback that opens the detail page when the network is available. Genre
 * taps open a paged result list filtered by genre.
 */
package com.calvorio.movies7.core.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.Movies7;
import com.calvorio.movies7.core.activity.DetailActivity;
import com.calvorio.movies7.core.activity.MainActivity;
import com.calvorio.movies7.core.adapter.IdNameAdapter;
import com.calvorio.movies7.core.adapter.ItemPagerAdapter;
import com.calvorio.movies7.core.adapter.MovieListAdapter;
import com.calvorio.movies7.core.api.Callback;
import com.calvorio.movies7.core.api.MovieApi;
import com.calvorio.movies7.core.entity.BaseEntity;
import com.calvorio.movies7.core.model.IdName;
import com.calvorio.movies7.core.model.MovieModel;
import com.calvorio.movies7.core.utils.ListUtils;
import com.calvorio.movies7.core.utils.ResultNavigator;
import com.calvorio.movies7.core.utils.UiUtils;

import java.util.List;

/**
 *
 *
 * Home page
 */

public class NavHomeFragment extends Fragment {


    public NavHomeFragment() {
        // Required empty public constructor
    }



    // Handle movie page
    private Callback movieClickCallback = new Callback<Pair<BaseEntity, View>>() {
        @Override
        public void onResult(Pair<BaseEntity, View> pairResult) {


            // The intent carries no extras; the card and pager pages put the chosen movie in the
            // cache before calling back.
            Intent intent = new Intent(getActivity(), DetailActivity.class);

            // Without a connection only a snackbar is shown on the main activity's content layout;
            // the cast requires this fragment to be hosted by MainActivity.
            if (!ListUtils.isNetworkAvailable(getActivity())) {
                    UiUtils.makeColoredSnackbar(((MainActivity) getActivity()).getContentLayout(), R.string.error_internet, Snackbar.LENGTH_LONG).show();
            } else
                {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(getActivity(), pairResult.second, "transition_image_" + pairResult.first.getId());
                    startActivity(intent, options.toBundle());
                } else {

                    startActivity(intent);
                }
            }
        }

    };


    // Handle genre page
    private Callback genreClickCallback = new Callback<IdName>() {
        @Override
        public void onResult(final IdName idName) {

            if (!ListUtils.isNetworkAvailable(getActivity())) {
                UiUtils.makeColoredSnackbar(((MainActivity) getActivity()).getContentLayout(), R.string.error_internet, Snackbar.LENGTH_LONG).show();


            } else {

                // The navigator calls this loader with a results callback and a page number, and
                // each call requests that page from the movie API filtered by genre; for genre id
                // 28 and page 2 the query is "with_genres=28" for page 2. The screen title is the
                // genre_title format filled with the genre name.
                new ResultNavigator<>(new Callback<Pair<Callback<List<MovieModel>>, Integer>>() {
                    @Override
                    public void onResult(Pair<Callback<List<MovieModel>>, Integer> pair) {

                        MovieApi.getInstance().loadMoviesPage("with_genres=" + idName.getId(), pair.first, pair.second.intValue());
                    }
                }).openResult(getActivity(), String.format(getString(R.string.genre_title), idName.getName()));

            }

        }
    };


    private ViewPager popularPager;
    private PagerAdapter pagerAdapter;

    private IdNameAdapter genreAdapter;
    private MovieListAdapter releaseAdapter;
    private MovieListAdapter discoverAdapter;

    // Views
    private RecyclerView releaseRecycler;
    private RecyclerView categoryRecycler;
    private RecyclerView discoverRecycler;


    // Layout managers
    private RecyclerView.LayoutManager horizontalLayoutManager;
    private RecyclerView.LayoutManager verticalLayoutManager;
    private RecyclerView.LayoutManager gridLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        // Assigned on every resume, before super, so when this tab shows again the header card and
        // pager pages route taps here and not to a callback left by another nav fragment.
        Movies7.sharedCallback = movieClickCallback;
        super.onResume();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored the views, which setupAdapters uses directly.
        setupAdapters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_nav_home, container, false);


        // Link for adapters
        categoryRecycler = (RecyclerView) root.findViewById(R.id.categorie_recycler_view);
        popularPager = (ViewPager) root.findViewById(R.id.main_popular_pager);
        releaseRecycler = (RecyclerView) root.findViewById(R.id.release_recycler_view);
        discoverRecycler = (RecyclerView) root.findViewById(R.id.discover_recycler_view);



        return root;
    }

    private void setupAdapters() {

        // Set linear layout manager for horizontal and vertical recycler

        verticalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // New managers are built each time the view is created, since a layout manager can be
        // attached to only one RecyclerView.
        horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Two spans with horizontal orientation give two rows that scroll sideways; six recent
        // movies lay out as three columns of two.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false);

        // Header poster
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        CardFragment cardFragment = new CardFragment();

        // replace rather than add, so a recreated view does not stack a second header card in the
        // same container.
        transaction.replace(R.id.fragment_header_container, cardFragment);
        transaction.commit();


        // The pager adapter gets the same child manager that holds the header card.
        pagerAdapter = new ItemPagerAdapter(manager);
        popularPager.setAdapter(pagerAdapter);

        // Release adapter
        releaseRecycler.setHasFixedSize(true);
        releaseRecycler.setLayoutManager(horizontalLayoutManager);
        // The release row lists the cached now-showing movies.
        releaseAdapter = new MovieListAdapter<>(MovieListAdapter.ViewType.THEATER, movieClickCallback, MovieCache.getInstance().getNowShowingMovies(), null, releaseRecycler);
        releaseRecycler.setAdapter(releaseAdapter);

        // Discover adapter
        discoverRecycler.setHasFixedSize(true);
        discoverRecycler.setLayoutManager(gridLayoutManager);
        // The discover grid lists the cached recent movies.
        discoverAdapter = new MovieListAdapter<>(MovieListAdapter.ViewType.RECT_IMAGE_TEXT, movieClickCallback,  MovieCache.getInstance().getRecentMovies(), null, discoverRecycler);
        discoverRecycler.setAdapter(discoverAdapter);

        // Genre adapter
        categoryRecycler.setLayoutManager(verticalLayoutManager);
        categoryRecycler.setHasFixedSize(true);
        // Genre rows take the genre callback, not the movie one, so a tap opens a filtered result
        // list instead of a detail page.
        genreAdapter = new IdNameAdapter(MovieCache.getInstance().getIdNames(true), genreClickCallback);
        categoryRecycler.setAdapter(genreAdapter);


    }

}
