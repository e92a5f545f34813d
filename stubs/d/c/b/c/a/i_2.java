// Stands in for Google Mobile Ads' InterstitialAd (minified d.c.b.c.a.i_2): a request loads at
// once, and show() shows nothing and reports the ad closed at once.
package d.c.b.c.a;

import android.content.Context;

public class i_2 {
    public final Inner a = new Inner();

    public i_2(Context context) {
    }

    public void a(b_2 adListener) {
        a.adListener = adListener;
    }

    /** Whether an ad is ready. */
    public boolean a() {
        return a.isLoaded();
    }

    /** The inner ad that the minified calls reach through field a. */
    public static class Inner {
        public String adUnitId;
        public b_2 adListener;
        public boolean loaded;

        public void setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public boolean isLoading() {
            return false;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void zza(d_2 request) {
            loaded = true;
        }

        public void show() {
            loaded = false;
            if (adListener != null)
                adListener.onAdClosed();
        }
    }
}
