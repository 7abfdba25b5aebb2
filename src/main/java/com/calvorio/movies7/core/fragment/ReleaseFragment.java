package com.calvorio.movies7.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calvorio.movies7.core.AppPreferences;
import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.model.MovieModel;

/**
 * Shows one popular movie's poster and title, chosen by the "arg_index" argument.
 */
public class ReleaseFragment extends Fragment {

    private MovieModel movie;
    private ImageView imageView;
    private TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.item_in_theatre, container, false);

        // "arg_index" must be a valid position in the cached popular list, and the cache must
        // already be filled when the view is created.
        movie = MovieCache.getInstance().getPopularMovies().get(getArguments().getInt("arg_index"));

        imageView = (ImageView) rootView.findViewById(R.id.release_imageView);

        titleView = (TextView) rootView.findViewById(R.id.release_title_textView);

        // Loads the poster URL built from the movie's poster path into the image view, using the
        // view's own context.
        Picasso.with(imageView.getContext())
                .load(AppPreferences.getInstance().getPosterUrl(movie.getPosterPath()))
                .placeholder(R.drawable.ic_camera)
                .into(imageView);

        titleView.setText(movie.getTitle());

        return rootView;
    }
}
