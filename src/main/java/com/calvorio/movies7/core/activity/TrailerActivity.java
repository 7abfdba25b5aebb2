/*
 * Starts the YouTube player view with this activity as its listener; once the player initializes,
 * the keys of the selected movie's YouTube videos are cued as a playlist. Initialization failures
 * go to the recovery base class, which reaches the player through getPlayerProvider.
 */
package com.calvorio.movies7.core.activity;

import android.os.Bundle;

import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.model.VideoModel;
import com.calvorio.movies7.core.utils.YouTubeFailureRecoveryActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the selected movie's YouTube videos.
 */
public class TrailerActivity extends YouTubeFailureRecoveryActivity {

    private YouTubePlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailer);
        playerView = (YouTubePlayerView) findViewById(R.id.trailer_player);
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own queue, so the videos are cued only on a fresh start.
        if (!wasRestored) {
            List<String> videoIds = new ArrayList<>();
            for (VideoModel video : MovieCache.getInstance().getSelectedMovie().getVideos().getYouTubeVideos()) {
                videoIds.add(video.getKey());
            }
            // Cueing loads the playlist without starting playback.
            player.cueVideos(videoIds);
        }
    }

    @Override
    protected YouTubePlayer.Provider getPlayerProvider() {
        // Gives the recovery base class the view to initialize again after a recovered failure.
        return playerView;
    }
}
