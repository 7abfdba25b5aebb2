package com.calvorio.movies7.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;
import com.calvorio.movies7.core.AppPreferences;
import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.model.MovieModel;

/**
 * Pager page showing the title and cover of one popular movie, picked by the "arg_index"
 * argument.
 */
public class DiscoverFragment extends Fragment {


    private MovieModel movie;
    private VideoView videoView;
    private ImageView coverImage;
    private ImageButton playButton;
    private TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.item_discover, container, false);



        // Needs arguments holding "arg_index" within the popular list; without arguments, or
        // with an index outside the list, view creation fails here.
        movie = MovieCache.getInstance().getPopularMovies().get(getArguments().getInt("arg_index"));

        videoView = (VideoView) root.findViewById(R.id.discover_videoView);
        coverImage = (ImageView) root.findViewById(R.id.discover_cover_imageView);
        playButton = (ImageButton) root.findViewById(R.id.discover_play_imageButton);
        titleView = (TextView) root.findViewById(R.id.discover_title_textView);


        // The cover loads asynchronously, so the view may still be empty when onCreateView
        // returns.
        Picasso.with(coverImage.getContext())
                .load(AppPreferences.getInstance().getPosterUrl(movie.getPosterPath()))
                .placeholder(R.drawable.ic_camera)
                .into(coverImage);


        titleView.setText(movie.getTitle());

        return root;

    }

}
