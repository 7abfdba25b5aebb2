/*
 * Base activity for YouTube player screens that handles failed player initialization. Recoverable
 * errors show the library's recovery dialog and other errors show a toast. After that dialog
 * returns, the activity initializes the player again through the provider the subclass supplies.
 */
package com.calvorio.movies7.core.utils;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.calvorio.movies7.core.R;

public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code that links the recovery dialog to the result handled in onActivityResult.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                            YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // If the error is recoverable, we show the failure dialog
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            // Inserts the error reason's text into the error_player format string.
            String errorMessage = String.format(
                    getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes; the retry passes this activity as the listener, so a new
        // failure comes back through onInitializationFailure.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            /* Retry initialization after returning from the recovery dialog. */
            getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    protected abstract YouTubePlayer.Provider getPlayerProvider();
}
