// Stands in for Google Mobile Ads' VideoOptions: the test ad has no video,
// so the options are dropped.
package com.google.android.gms.ads;

public class VideoOptions {
    public VideoOptions(Builder builder, Object unused) {
    }

    public static class Builder {
        public boolean startMuted;
    }
}
