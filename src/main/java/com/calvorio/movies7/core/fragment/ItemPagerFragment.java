/*
 * Renders one page of the home pager from the popular list in the shared cache, picked by the
 * index that newInstance stores in the arguments. The poster gets the "transition_image_" plus id
 * name so the detail page can animate it in. A click records the movie as selected in the cache,
 * then passes the movie and its image view to whichever callback the visible nav fragment
 * registered in Movies7.sharedCallback.
 */
package com.calvorio.movies7.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvorio.movies7.core.AppPreferences;
import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.Movies7;
import com.calvorio.movies7.core.model.MovieModel;
import com.calvorio.movies7.core.utils.UiUtils;

/**
 * Page of the home pager that shows one popular movie and opens its detail page on click.
 */
public class ItemPagerFragment extends Fragment {


    private ImageView imageView;
    private MovieModel movie;
    private TextView titleView;
    private TextView descriptionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.item_pager, container, false);



        // The index must be within the popular list as it stands now; pages are not rebuilt
        // here if the cache changes.
        movie = MovieCache.getInstance().getPopularMovies().get(getArguments().getInt("arg_index"));

        imageView = (ImageView) root.findViewById(R.id.item_pager_image);
        titleView = (TextView) root.findViewById(R.id.item_pager_title);
        descriptionView = (TextView) root.findViewById(R.id.item_pager_description);

        UiUtils.loadImage(imageView.getContext(),  AppPreferences.getInstance().getPosterUrl(movie.getPosterPath()), imageView);

        titleView.setText(movie.getTitle());
        descriptionView.setText(movie.getOverview());
        ViewCompat.setTransitionName(imageView, "transition_image_" + movie.getId());

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MovieCache.getInstance().setSelectedMovie(movie);
                // Goes through the shared field rather than a fixed callback, so what a tap does
                // depends on which nav fragment last resumed; NavHomeFragment and
                // NavMyPlaceFragment both assign it.
                Movies7.sharedCallback.onResult(Pair.create(movie, imageView));
            }
        });

        return root;


    }

    /**
     * Use this rather than the constructor: onCreateView reads "arg_index" from the arguments and
     * fails without them. Index 0 shows the first popular movie.
     */
    public static ItemPagerFragment newInstance(int index) {

        ItemPagerFragment fragment = new ItemPagerFragment();
        Bundle args = new Bundle();
        args.putInt("arg_index", index);
        fragment.setArguments(args);
        return fragment;
    }
}
