/*
 * Drives the settings screen of MainActivity under Robolectric. openSettings clicks the drawer's
 * settings item and returns the view of the fragment then in main_container. click presses one row
 * and takes the next intent the activity started. Rows are checked by the intents they start,
 * except the open-source row, which is checked by its dialog. Fake share and mail activities are
 * registered with the shadow package manager so those rows have a target.
 */
package com.calvorio.movies7.core.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.calvorio.movies7.core.AppTest;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavSettingFragmentTest extends AppTest {

    private static View openSettings(MainActivity main) {
        main.findViewById(R.id.nav_settings).performClick();
        // Idling the main looper runs work the click posted, such as a fragment commit, before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
    }

    private static Intent click(MainActivity main, View settings, int row) {
        settings.findViewById(row).performClick();
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, so each click sees only its own intent.
        return shadowOf(main).getNextStartedActivity();
    }

    // Version, copyright and what each row starts, contact only when a mail app takes it
    @Test
    public void showsVersionAndRowsStartTheirScreens() throws Exception {
        MainActivity main = startMain();
        View settings = openSettings(main);
        String shown = texts(settings);
        // The message is the whole shown text, so a failed check prints it.
        assertTrue(shown, shown.contains("Version 1.0\n") && shown.contains("Lumora © 2017\n"));

        // Both the shared text and the rate intent's data must equal this link: the app_link
        // string followed by the package name.
        String store = main.getString(R.string.app_link) + main.getPackageName();
        ComponentName sharer = new ComponentName("com.example.share", "com.example.share.Share");
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        packages.addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(sharer, filter);
        Intent share = click(main, settings, R.id.setting_share_app);
        // The share row wraps its SEND intent in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        Intent rate = click(main, settings, R.id.setting_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());
        // While no activity accepts SENDTO with mailto, the contact row starts nothing and the
        // next intent is null.
        assertNull(click(main, settings, R.id.setting_contact));
        ComponentName mailer = new ComponentName("com.example.mail", "com.example.mail.Compose");
        packages.addActivityIfNotPresent(mailer);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mailer, mailto);
        Intent contact = click(main, settings, R.id.setting_contact);
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals("mailto", contact.getData().getScheme());
        Intent policy = click(main, settings, R.id.setting_policy_privacy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(main.getString(R.string.private_policy_link), policy.getDataString());

        // The open-source row opens a dialog rather than an activity.
        settings.findViewById(R.id.setting_opensource).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // The premium row is offered only to an unpaid user
    @Test
    public void premiumRowHiddenOncePremium() throws Exception {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, openSettings(main).findViewById(R.id.setting_premium).getVisibility());
        MovieCache.getInstance().setLoaded(true);
        // Settings is opened again so the premium row is read after setLoaded(true) on MovieCache.
        assertEquals(View.GONE, openSettings(main).findViewById(R.id.setting_premium).getVisibility());
    }
}
