/*
 * Holds one interstitial ad, loads it ahead of time, and shows it from show() no more often than
 * the remote-config "p_interval" seconds allow. load() creates the ad and installs a listener that
 * forwards close events to closeListener and reloads. That listener also retries one failed load
 * for codes 0 or 3. show() stores the caller's listener, then either shows a loaded ad or calls
 * the listener at once so the caller's flow continues when no ad appears. loadFailed is cleared
 * each time an ad is shown, which re-arms the single retry.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class InterstitialAdManager {
    public InterstitialAd interstitial;

    public boolean loadFailed = false;
    /**
     * Epoch seconds of the last show; the starting 0 lets the first show pass any interval up to
     * the current time.
     */
    public long lastShownTime = 0;

    public static InterstitialAdManager instance;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null)
                    instance = new InterstitialAdManager();
            }
        }
        return instance;
    }

    public void reload() {
        if (interstitial != null) {
            // Skips while a load is pending or an ad is ready, so repeated calls don't stack
            // requests.
            if (!interstitial.isLoading() && !interstitial.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        }
    }

    public void load(final Context context) {
        synchronized (InterstitialAdManager.class) {
            if (interstitial == null) {
                interstitial = new InterstitialAd(context);
                interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            }

            if (interstitial.getAdUnitId() == null)
                interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (closeListener != null)
                        closeListener.onAdClosed();
                    reload();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    // Retry once for these error codes
                    if (!loadFailed) {
                        if (errorCode == 0 || errorCode == 3) {
                            loadFailed = true;
                            reload();
                        }
                    }
                }
            });
            reload();
        }
    }

    /**
     * Close listeners read this field rather than a captured value, so the close event goes to the
     * caller of the latest show().
     */
    public AdClosedListener closeListener;

    public void show(final AdClosedListener listener, Context context) {
        closeListener = listener;

        if (context == null) return;

        if (interstitial == null) load(context);

        // A non-null listener replaces load's listener with one that only handles close, so the
        // failed-load retry no longer applies after this point.
        if (listener != null) {
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (closeListener != null)
                        closeListener.onAdClosed();
                    reload();
                }
            });
        }

        // Example: interval 60, last shown at 1000, now 1030 gives 30 < 60, so the listener is
        // called at once and no ad shows.
        long now = System.currentTimeMillis() / 1000;
        long interval = FirebaseRemoteConfig.getInstance().getLong("p_interval");
        if ((now - lastShownTime) >= interval) {
            if (interstitial != null && interstitial.isLoaded()) {
                loadFailed = false;
                lastShownTime = now;
                interstitial.show();
            } else {
                // No ready ad: a new one is requested for the next show, and the caller proceeds
                // as if the ad had closed.
                reload();
                if (listener != null)
                    listener.onAdClosed();
            }
        } else {
            if (listener != null)
                listener.onAdClosed();
        }
    }
}
