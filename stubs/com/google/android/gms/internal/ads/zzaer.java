// Stands in for Google Mobile Ads' internal wrapper of the native-ad-loaded listener.
package com.google.android.gms.internal.ads;

import d.c.b.c.a.r.l;

public class zzaer {
    public l.b_2 listener;

    public zzaer(l.b_2 listener) {
        this.listener = listener;
    }
}
