/*
 * Resets the app context and the AppPreferences and MovieCache singletons before the normal start,
 * then points the surviving MediaListManager at this app's DAO session.
 */
package com.calvorio.movies7.core;

import com.calvorio.movies7.core.entity.MediaListManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * The manifest's application as the tests run it. Robolectric keeps one sandbox for all tests, so
 * the app's singletons would outlive the app that made them: each test's app starts them anew, as
 * a new process would, and then starts as usual.
 */
public class TestMovies7App extends Movies7App {

    @Override
    public void onCreate() {
        // Set first, so the two singletons built next see this app and not the previous test's.
        ReflectionHelpers.setStaticField(Movies7.class, "appContext", this);
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", ReflectionHelpers.callConstructor(AppPreferences.class));
        ReflectionHelpers.setStaticField(MovieCache.class, "instance", ReflectionHelpers.callConstructor(MovieCache.class));
        super.onCreate();
        // MediaListManager is not rebuilt, so its fields are overwritten here, after
        // super.onCreate has made the DAO session.
        ReflectionHelpers.setField(MediaListManager.getInstance(), "daoSession", getDaoSession());
        ReflectionHelpers.setField(MediaListManager.getInstance(), "myRatingsId", -1L);
    }
}
