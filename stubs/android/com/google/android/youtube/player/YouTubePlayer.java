// Stand-in for the YouTube Android Player API's YouTubePlayer (not served by any registry): only the
// members the app calls.
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {

    void cueVideos(List<String> videoIds);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
