// Stands in for Google Mobile Ads' internal wrapper of the native-ad-loaded listener.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class zzaer {
    public UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    public zzaer(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }
}
