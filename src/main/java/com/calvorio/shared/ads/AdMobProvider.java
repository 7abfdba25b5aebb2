/*
 * AdProvider built on Google Mobile Ads: smart banners plus at most one interstitial, all loaded
 * with the single AdRequest built in the constructor. The interstitial is reloaded on each pause,
 * and resumeAd then tries to show it, so coming back to an activity can display it.
 * interstitialShown marks a show. The next pause then skips the reload, and the next resume clears
 * the flag instead of showing again. ViewVisibilityListener hides a banner whose load fails and
 * reveals it once it loads.
 */
package com.calvorio.shared.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobProvider implements AdProvider {
    private InterstitialAd interstitial;
    private boolean interstitialShown = false;
    private AdRequest adRequest;

    public AdMobProvider() {
        adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("63D2A7DBEBCFDB59B773FB62AAB30DD2")
                .build();
    }

    @Override
    public View createBannerAndInterstitial(Context context, LinearLayout adContainer, int[] adUnitId) {
        // Because of the null check, later calls, for example after a rotation, keep the first
        // interstitial and its context. A one-element array creates none.
        if(adUnitId.length > 1 && interstitial == null) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(context.getResources().getString(adUnitId[1]));
            interstitial.loadAd(adRequest);
        }
        return createBanner(context, adContainer, adUnitId[0]);
    }

    /**
     * Ties the visibility of one banner to the outcome of its own load.
     */
    class ViewVisibilityListener extends AdListener {
        private View adView;
        public ViewVisibilityListener(View adView) {
            this.adView = adView;
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // GONE also makes loadAd skip this view, and makes resumeAd set it visible instead of
            // calling resume.
            adView.setVisibility(View.GONE);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View createBanner(Context context, LinearLayout adContainer, int adUnitId) {
        AdView adView = null;
        // Without a container, or with a unit id of 0 or less, this returns null. The id is a
        // string resource that holds the AdMob unit id.
        if (adContainer != null && adUnitId > 0) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(context.getResources().getString(adUnitId));
            adView.setAdListener(new ViewVisibilityListener(adView));
        }
        return adView;
    }

    @Override
    public boolean showInterstitial() {
        // This stays false when no interstitial exists or it is still loading.
        boolean result = false;
        if (interstitial != null && interstitial.isLoaded()) {
            interstitialShown = true;
            interstitial.show();
            result = true;
        }

        return result;
    }

    @Override
    public void pauseAd(View adView) {
        ((AdView) adView).pause();

        // A fresh interstitial is requested so the next resumeAd can show it. The request is
        // skipped right after a show.
        if(interstitial != null && !interstitialShown){
            interstitial.loadAd(adRequest);
        }
    }

    @Override
    public void destroyAd(View adView) {
        AdView admobAdView = (AdView)adView;
        // A null view passes the cast, so destroyAd(null) does nothing.
        if (admobAdView != null) {
            admobAdView.destroy();
        }
    }

    @Override
    public void resumeAd(View adView) {
        AdView admobAdView = (AdView)adView;
        // A GONE banner is made visible instead of resumed.
        if (admobAdView.getVisibility() == View.GONE) {
            admobAdView.setVisibility(View.VISIBLE);
        } else {
            admobAdView.resume();
        }

        // Example: a show sets the flag, the next pause skips the reload, and the next resume
        // takes the else branch and clears it.
        if(interstitial != null && !interstitialShown) {
            showInterstitial();
        } else {
            interstitialShown = false;
        }
    }

    @Override
    public void loadAd(View adView) {
        // Hidden banners send no ad request.
        if(adView.getVisibility() != View.GONE) {
            ((AdView) adView).loadAd(adRequest);
        }
    }
}
