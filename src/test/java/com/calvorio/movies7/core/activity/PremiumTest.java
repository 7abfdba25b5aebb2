/*
 * Opens the premium offer from the settings page and buys it where no billing service exists. It
 * checks that the offer dialog, the error message and the unpaid state follow in that order.
 * MovieCache's loaded flag is read here as the premium state.
 */
package com.calvorio.movies7.core.activity;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.calvorio.movies7.core.AppTest;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PremiumTest extends AppTest {

    // Robolectric has no billing service, so Checkout fails the purchase and the app says so
    @Test
    public void buyWithoutBillingServiceShowsErrorAndStaysUnpaid() throws Exception {
        MainActivity main = startMain();
        assertFalse("inventory check made the user premium", MovieCache.getInstance().isLoaded());
        main.findViewById(R.id.nav_settings).performClick();
        // Runs the queued main-thread work, so the settings page is in place before its premium
        // row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.setting_premium).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's text starts with the premium title followed by a line break.
        assertTrue(texts(dialog.getWindow().getDecorView()).startsWith(main.getString(R.string.premium_title) + "\n"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("purchase error", () -> texts(main.getContentLayout()).contains(main.getString(R.string.error_purchase)));
        // The failed purchase leaves the flag as it was before buying.
        assertFalse(MovieCache.getInstance().isLoaded());
    }
}
