// Stand-in for Google Mobile Ads' AdSize (not served by any registry): only the member AdMobProvider uses.
package com.google.android.gms.ads;

public final class AdSize {

    /** Full screen width, 50 dp high. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    int getHeight() {
        return height;
    }
}
