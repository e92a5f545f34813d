// Stands in for Google Mobile Ads' InterstitialAd: a request loads at once, and show() shows
// nothing and reports the ad closed at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public String adUnitId;
    public AdListener adListener;
    public boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        // Sets loaded without calling onAdLoaded, which the real InterstitialAd calls once the ad
        // arrives.
        loaded = true;
    }

    public void show() {
        loaded = false;
        if (adListener != null)
            adListener.onAdClosed();
    }
}
