// Stands in for Google Mobile Ads' AdListener: callbacks that do nothing.
package com.google.android.gms.ads;

/**
 * The library's AdListener also has callbacks such as onAdLoaded and onAdOpened.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
