/*
 * Shows the last viewed movie from the shared cache as a header card with its poster, title,
 * overview and release date. The movie is read once in onCreate, so the card keeps showing
 * whatever was last viewed when the fragment was created. A click marks the movie as selected in
 * the cache and hands it, paired with the poster view, to the app-wide shared callback, which
 * NavHomeFragment assigns in onResume to open the detail page.
 */
package com.calvorio.movies7.core.fragment;

import android.content.Context;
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
 *
 * Header card of home page
 */

public class CardFragment extends Fragment {

    private MovieModel movie;


    private TextView releaseDateView;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView posterImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in onCreateView, which calls methods on it without a null check,
        // so the cache needs a last viewed movie before this fragment is created.
        movie = MovieCache.getInstance().getLastViewedMovie();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_card, container, false);


        releaseDateView = (TextView) root.findViewById(R.id.card_release_date);
        titleView = (TextView) root.findViewById(R.id.card_title);
        descriptionView = (TextView) root.findViewById(R.id.card_description);
        posterImage = (ImageView) root.findViewById(R.id.card_image);

        UiUtils.loadImage(posterImage.getContext(), AppPreferences.getInstance().getPosterUrl(movie.getPosterPath()), posterImage);

        descriptionView.setText(movie.getOverview());
        titleView.setText(movie.getTitle());
        releaseDateView.setText(getString(R.string.release_on) + " " + movie.getReleaseDate());

        // Matches the name the detail-opening callbacks pass to makeSceneTransitionAnimation, so
        // the poster becomes the shared element.
        ViewCompat.setTransitionName(posterImage, "transition_image_" + movie.getId());


        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callbacks build the detail intent without extras, so the selection reaches
                // the next screen only through the cache; it is set before the callback fires.
                MovieCache.getInstance().setSelectedMovie(movie);
                Movies7.sharedCallback.onResult(Pair.create(movie, posterImage));
            }
        });


        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

}
