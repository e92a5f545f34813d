// Stands in for Google Mobile Ads' AdLoader: each request hands its
// listener a plain test ad at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.zzvn;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    public zzvn builder;

    public AdLoader(Context context, zzvn builder) {
        this.builder = builder;
    }

    /** Whether a request is under way: never, as each one answers at once. */
    public boolean isLoading() {
        return false;
    }

    public void loadAd(AdRequest request) {
        // Unlike the library, answers synchronously inside loadAd with a fixed ad, ignoring the
        // request; no failure is ever reported.
        if (builder.loadedListener != null)
            builder.loadedListener.listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Test ad", "A plain stand-in ad.", "Open"));
    }
}
