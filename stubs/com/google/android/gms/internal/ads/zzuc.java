// Stands in for Google Mobile Ads' internal wrapper of an AdListener: the native loader never
// fails, so the listener is never called.
package com.google.android.gms.internal.ads;

import d.c.b.c.a.b_2;

public class zzuc {
    public zzuc(b_2 listener) {
    }
}
