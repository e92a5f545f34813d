// Stands in for Google Mobile Ads' internal wrapper of an AdListener: the native loader never
// fails, so the listener is never called.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;

public class zzuc {
    public zzuc(AdListener listener) {
    }
}
