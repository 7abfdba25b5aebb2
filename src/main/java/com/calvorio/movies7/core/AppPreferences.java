/*
 * Stores app settings in one private SharedPreferences file and builds image URLs from them. The
 * single instance is created when the class loads and takes the application context from Movies7,
 * so it must first be used after Movies7.onCreate has stored that context. The image base and size
 * strings are held in memory as three ready base URLs, and the get...Url methods put one of them
 * in front of a path. The session id and the database-setup flag are read from and written to
 * storage directly.
 */
package com.calvorio.movies7.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvorio.movies7.core.model.SessionModel;

import java.util.Calendar;
import java.util.Date;

public class AppPreferences {

    private static AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance() {
        return instance;
    }

    private final String PREFS_NAME = "application_preference";
    private SharedPreferences prefs;
    private final String POSTER_SIZE_KEY = "param_poster_size";
    private final String BACKDROP_SIZE_KEY = "param_backdrop_size";
    private final String PROFILE_SIZE_KEY = "param_profile_size";
    private final String IMAGE_BASE_KEY = "param_image_base";
    private final String SAVED_DAY_KEY = "param_saved_day";
    private final String SESSION_ID_KEY = "param_session_id";
    private final String SESSION_VALIDITY_KEY = "param_session_validity";
    private final String DB_INIT_KEY = "param_db_init";
    private Context context;
    private String backdropBaseUrl;
    private String profileBaseUrl;
    private String posterBaseUrl;

    private AppPreferences() {
        context = Movies7.getAppContext();
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        /*
        Restore image sizes if valid
         */
        int savedDay = prefs.getInt(SAVED_DAY_KEY, -1);
        // Only the day of month is compared, so values saved on the 5th are reused on the 5th of
        // any later month. Otherwise the three base URLs stay null until saveImageSizes or
        // restoreImageSizes runs, and a null base is joined to a path as the text "null".
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        if (savedDay == currentDay) {
            String imageBase = prefs.getString(IMAGE_BASE_KEY, "");
            backdropBaseUrl = imageBase + prefs.getString(BACKDROP_SIZE_KEY, "");
            profileBaseUrl = imageBase + prefs.getString(PROFILE_SIZE_KEY, "");
            posterBaseUrl = imageBase + prefs.getString(POSTER_SIZE_KEY, "");
        }

    }


    /**
     * Stores the parts and rebuilds the in-memory URLs right away: imageBase "B/" and posterSize
     * "s" give posterBaseUrl "B/s", and getPosterUrl("/p.jpg") then returns "B/s/p.jpg".
     */
    public void saveImageSizes(String posterSize, String backdropSize, String profileSize, String imageBase) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(POSTER_SIZE_KEY, posterSize);
        editor.putString(BACKDROP_SIZE_KEY, backdropSize);
        editor.putString(PROFILE_SIZE_KEY, profileSize);
        editor.putString(IMAGE_BASE_KEY, imageBase);
        editor.putInt(SAVED_DAY_KEY, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // commit writes synchronously, so the stored day is in place before this method returns.
        editor.commit();

        posterBaseUrl = imageBase + posterSize;
        backdropBaseUrl = imageBase + backdropSize;
        profileBaseUrl = imageBase + profileSize;
    }

    public String getPosterUrl(String path) {
        return posterBaseUrl + path;
    }

    public String getBackdropUrl(String path) {
        return backdropBaseUrl + path;
    }

    public String getProfileUrl(String path) {
        return profileBaseUrl + path;
    }

    /**
     * Unlike the constructor, any saved day counts as valid here, whatever the date. With nothing
     * saved, built-in default base URLs are used and false is returned.
     */
    public boolean restoreImageSizes() {
        int savedDay = prefs.getInt(SAVED_DAY_KEY, -1);
        boolean validData = savedDay != -1;

        // check if restoration needed
        if (validData) {
            String imageBase = prefs.getString(IMAGE_BASE_KEY, "");
            backdropBaseUrl = imageBase + prefs.getString(BACKDROP_SIZE_KEY, "");
            profileBaseUrl = imageBase + prefs.getString(PROFILE_SIZE_KEY, "");
            posterBaseUrl = imageBase + prefs.getString(POSTER_SIZE_KEY, "");
        } else {
            posterBaseUrl = "https://image.tmdb.org/t/p/w342";
            backdropBaseUrl = "https://image.tmdb.org/t/p/w300";
            profileBaseUrl = "https://image.tmdb.org/t/p/w342";

        }
        return validData;
    }

    public String getSessionId() {
        // The expiry is stored in epoch milliseconds. The default of 0 means no session was ever
        // saved, and that case, like any past expiry, returns an empty string.
        long validity = prefs.getLong(SESSION_VALIDITY_KEY, 0);
        // check validity
        if (validity < new Date().getTime()) {
            return "";
        }
        return prefs.getString(SESSION_ID_KEY, "");
    }

    public void saveSession(SessionModel model) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SESSION_ID_KEY, model.getSessionId());
        editor.putLong(SESSION_VALIDITY_KEY, model.getExpiresAt().getTime());
        editor.commit();
    }

    /**
     * Movies7.onCreate checks this flag so it inserts the default lists only once, and then sets
     * it with markDbInitialized.
     */
    public boolean isDbInitialized() {
        return prefs.getBoolean(DB_INIT_KEY, false);
    }

    public void markDbInitialized() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DB_INIT_KEY, true);
        editor.commit();
    }


}
