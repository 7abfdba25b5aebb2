/*
 * Checks how AppPreferences keeps image sizes and the guest session. Saved sizes are loaded at
 * construction only when they were saved the same day; older ones come back only through
 * restoreImageSizes, and fixed sizes are used when nothing is stored. A session id is returned
 * only while its expiry is still ahead.
 */
package com.calvorio.movies7.core;

import android.content.Context;

import com.calvorio.movies7.core.model.SessionModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppPreferencesTest extends AppTest {

    private static final String BASE = "http://127.0.0.1/t/p/";

    /**
     * Calls the private constructor through reflection, so the new instance reads the stored
     * preferences as a fresh process would.
     */
    private static AppPreferences restart() {
        return ReflectionHelpers.callConstructor(AppPreferences.class);
    }

    // Job: sizes saved by the sync serve the next start of the same day
    @Test
    public void sizesSavedTodayAreRestoredAtStart() {
        AppPreferences.getInstance().saveImageSizes("w500", "w780", "w154", BASE);
        assertEquals(BASE + "w500/p.png", restart().getPosterUrl("/p.png"));
    }

    @Test
    public void sizesSavedAnotherDayComeBackOnlyThroughRestore() {
        AppPreferences.getInstance().saveImageSizes("w500", "w780", "w154", BASE);
        // Gives a day from 1 to 28 that always differs from today: day 5 gives 6, day 28 gives 1,
        // and day 31 gives 4.
        int otherDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 28 + 1;
        RuntimeEnvironment.getApplication().getSharedPreferences("application_preference", Context.MODE_PRIVATE)
                .edit().putInt("param_saved_day", otherDay).commit();
        AppPreferences prefs = restart();
        // Without loaded sizes, the base part of the URL comes out as the text null.
        assertEquals("null/p.png", prefs.getPosterUrl("/p.png"));
        assertTrue(prefs.restoreImageSizes());
        assertEquals(BASE + "w500/p.png", prefs.getPosterUrl("/p.png"));
    }

    @Test
    public void restoreWithNothingSavedFallsBackToFixedSizes() {
        assertFalse(AppPreferences.getInstance().restoreImageSizes());
        assertEquals("https://image.tmdb.org/t/p/w342/p.png", AppPreferences.getInstance().getPosterUrl("/p.png"));
    }

    @Test
    public void guestSessionIsUsedUntilItExpires() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.saveSession(session("s1", "2999-01-01T00:00:00Z"));
        assertEquals("s1", prefs.getSessionId());
        prefs.saveSession(session("s2", "2000-01-01T00:00:00Z"));
        assertEquals("", prefs.getSessionId());
    }

    /**
     * Built through Gson so the JSON names session_id and expires_at map onto the model's fields.
     */
    private static SessionModel session(String id, String expiresAt) {
        return new Gson().fromJson("{\"session_id\":\"" + id + "\",\"expires_at\":\"" + expiresAt + "\"}", SessionModel.class);
    }
}
