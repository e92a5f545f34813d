// Stands in for Google Mobile Ads' internal wrapper of an AdListener.
package com.google.android.gms.internal.ads;

import d.c.b.c.a.b_2;

public class zzuc {
    public b_2 listener;

    public zzuc(b_2 listener) {
        this.listener = listener;
    }
}
