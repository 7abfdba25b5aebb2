package com.calvorio.shared.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lifecycle calls receive the View returned by createBanner or createBannerAndInterstitial, and
 * implementations may cast it to their own view type. That View can be null when no banner could
 * be built.
 */
public interface AdProvider {

    /**
     * Create an ad container with a banner and an interstitial
     * @param adUnitIds Ad Unit Id of the Banner(position 0) and interstitial(position 1)
     * */
    View createBannerAndInterstitial(Context context, LinearLayout adContainer, int[] adUnitIds);

    /**
     * Create an ad container with a banner
     * @param adContainer Container to place the Ad
     * @param adUnitId Ad Unit Id of the Banner
     * */
    View createBanner(Context context, LinearLayout adContainer, int adUnitId);

    /**
     * Show the interstitial
     * @return Return True if interstitial was showed properly,
     * if return false, the interstitial was not created or is still loading
     * */
    boolean showInterstitial();

    /**
     * Called when the method onPause is called
     * @param adView Current Ad view
     * */
    void pauseAd(View adView);

    /**
     * Called when the Ad view is no longer needed
     * @param adView Current Ad view
     * */
    void destroyAd(View adView);

    /**
     * Called when the method onResume is called
     * @param adView Current Ad view
     * */
    void resumeAd(View adView);

    /**
     * Called only once the adContainer holds the Ad view;
     * loads the Ad unless the view is hidden
     * @param adView AdView to load
     * */
    void loadAd(View adView);
}
