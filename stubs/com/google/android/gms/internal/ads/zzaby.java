// Stands in for Google Mobile Ads' internal native-options wrapper: the test ad takes no options.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.formats.NativeAdOptions;

public class zzaby {
    public zzaby(NativeAdOptions options) {
    }
}
