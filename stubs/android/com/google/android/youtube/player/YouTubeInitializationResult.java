// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served by any
// registry): a recoverable and a non-recoverable reason, and the dialog of the recoverable one.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING,
    INTERNAL_ERROR;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // Name-only dialog; the real one offers a fix via requestCode.
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
