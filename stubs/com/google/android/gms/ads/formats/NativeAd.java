// Stands in for Google Mobile Ads' NativeAd: only its Image type.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAd {
    public static abstract class Image {
        public abstract Drawable getDrawable();
    }
}
