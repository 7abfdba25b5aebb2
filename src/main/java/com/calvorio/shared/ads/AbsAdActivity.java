/*
 * Base activity that places a banner in a container supplied by the subclass and forwards pause,
 * resume and destroy to the application's AdProvider. setContentView must run first, because it
 * fetches the provider and, when isAdsEnabled returns false, builds the ads through refreshAd. A
 * rotation rebuilds the ads: landscape gets the banner alone. adView is the only per-activity ad
 * state, and each callback checks it for null because a banner may not have been created.
 */
package com.calvorio.shared.ads;

import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

public abstract class AbsAdActivity extends AppCompatActivity {

    private View adView;
    private AdProvider adProvider;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // The cast requires the Application to extend AbsAdApplication, or it throws
        // ClassCastException.
        adProvider = ((AbsAdApplication)getApplication()).getAdProvider();
        if(!isAdsEnabled()) {
            refreshAd(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Every orientation other than landscape, including undefined, is treated as portrait and
        // also gets the interstitial.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if(!isAdsEnabled()) {
            refreshAd(landscape);
        }
    }

    protected void refreshAd(boolean landscape) {

        adProvider = ((AbsAdApplication)getApplication()).getAdProvider();

        LinearLayout adContainer = (LinearLayout)getAdContainer();

        // The banner this replaces is destroyed, not only detached.
        if (adView != null) {
            adProvider.destroyAd(adView);
        }

        // Landscape uses only getAdUnitIds()[0]. Portrait passes the whole array, whose second
        // entry, if present, names the interstitial.
        adView = landscape
                ? adProvider.createBanner(this, adContainer, getAdUnitIds()[0])
                : adProvider.createBannerAndInterstitial(this, adContainer, getAdUnitIds());

        // With no container or no banner (a unit id of 0 or less), nothing is attached or loaded.
        // adView may then be null, which the lifecycle methods check.
        if(adContainer != null && adView != null) {
            adContainer.removeAllViews();
            adContainer.addView(adView);
            // The view is loaded only after it is attached, as loadAd requires.
            adProvider.loadAd(adView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adView != null) {
            adProvider.pauseAd(adView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adProvider.resumeAd(adView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adProvider.destroyAd(adView);
        }
    }

    public void hideAd(){
        if(adView != null){
            // The banner is hidden and destroyed, but adView stays non-null, so later onPause,
            // onResume and onDestroy still pass it to the provider.
            adView.setVisibility(View.GONE);
            adProvider.destroyAd(adView);
        }
    }

    public boolean showInterstitial() {
        // When isAdsEnabled returns true, this returns true without asking the provider. Otherwise
        // the result is whether the provider showed a loaded interstitial.
        boolean interstitialShown = isAdsEnabled();
        if (!isAdsEnabled()) {
            interstitialShown = adProvider.showInterstitial();
        }

        return interstitialShown;
    }

    /**
     * The result must be a LinearLayout or null, because refreshAd casts it.
     */
    protected abstract View getAdContainer();

    protected abstract int[] getAdUnitIds();

    protected abstract boolean isAdsEnabled();
}
