// Stands in for Google Mobile Ads' internal logger: hands on to android.util.Log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zzayu {
    public static void zzc(String message, Throwable t) {
        Log.e("Ads", message, t);
    }

    public static void zzd(String message, Throwable t) {
        Log.w("Ads", message, t);
    }
}
