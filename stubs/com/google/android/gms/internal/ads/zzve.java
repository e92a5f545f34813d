// Stands in for Google Mobile Ads' internal client entry point: starts an ad loader builder.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class zzve {
    public static zzve zzov() {
        return new zzve();
    }

    public zzvn zzb(Context context, String adUnitId, zzakz adapterCreator) {
        return new zzvn();
    }
}
