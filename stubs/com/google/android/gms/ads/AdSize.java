// Stands in for Google Mobile Ads' AdSize: the banner height in dp, which
// the placeholder banner takes.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** The standard 320x50 banner. */
    public static final AdSize BANNER = new AdSize(50);

    public int height;

    public AdSize(int height) {
        this.height = height;
    }

    /** An anchored adaptive banner of the given width. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Ignores context and width, unlike the library, which sizes by width.
        return new AdSize(50);
    }
}
