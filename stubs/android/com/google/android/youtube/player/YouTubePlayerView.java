// Stand-in for the YouTube Android Player API's YouTubePlayerView (not served by any registry): a
// plain text view that plays nothing; initialize hands its player to the listener, and the player
// shows the ids of the videos it was given.
package com.google.android.youtube.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Succeeds at once here; the real view connects asynchronously and may report failure.
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideos(List<String> videoIds) {
                setText(TextUtils.join(", ", videoIds));
            }
        }, false);
    }
}
