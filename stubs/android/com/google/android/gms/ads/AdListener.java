// Stand-in for Google Mobile Ads' AdListener (not served by any registry): only the members AdMobProvider calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
