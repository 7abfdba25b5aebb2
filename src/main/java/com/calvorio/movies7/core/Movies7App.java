/*
 * Gives every caller of getAdProvider the same AdMobProvider, created once with the application
 * object and kept for its whole life.
 */
package com.calvorio.movies7.core;

import com.calvorio.shared.ads.AdMobProvider;
import com.calvorio.shared.ads.AdProvider;

/**
 * The application the manifest names: one AdMobProvider serves every screen for the app's life.
 */
public class Movies7App extends Movies7 {

    private final AdProvider adProvider = new AdMobProvider();

    @Override
    public AdProvider getAdProvider() {
        return adProvider;
    }
}
