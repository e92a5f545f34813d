// Stands in for Google Mobile Ads' internal native-options wrapper: the test ad takes no options.
package com.google.android.gms.internal.ads;

import d.c.b.c.a.r.c_2;

public class zzaby {
    public zzaby(c_2 options) {
    }
}
