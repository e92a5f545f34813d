// Stands in for Google Mobile Ads' internal native-options wrapper.
package com.google.android.gms.internal.ads;

import d.c.b.c.a.r.c_2;

public class zzaby {
    public c_2 options;

    public zzaby(c_2 options) {
        this.options = options;
    }
}
