/*
 * Keeps one process-wide banner AdView, created on the first request and reloaded on each later
 * one. getBannerView builds the view through setupBanner, which picks an adaptive or standard size
 * from the remote-config key "banner_type". setupBanner also attaches a listener that retries a
 * failed load for error codes 0 or 3, then starts the first load. The retried flag is only ever
 * set to true in this class, so at most one retry happens for the life of the instance.
 */
package app.ads;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * A class to manage banner ad views
 */
public class BannerAdManager {
    public AdView bannerView;
    public static BannerAdManager instance;
    public boolean retried = false;

    public static BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (BannerAdManager.class) {
                if (instance == null)
                    instance = new BannerAdManager();
            }
        }
        return instance;
    }

    /**
     * The first call builds and loads the view with the given context; later calls ignore the
     * context and start a fresh load of the same view.
     */
    public AdView getBannerView(Context context) {
        if (bannerView == null) {
            synchronized (BannerAdManager.class) {
                setupBanner(context);
            }
        } else {
            reloadBanner();
        }
        return bannerView;
    }

    public final void reloadBanner() {
        if (bannerView != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            bannerView.loadAd(adRequest);
        }
    }

    public void setupBanner(final Context context) {
        if (bannerView == null) {
            bannerView = new AdView(context);
            bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        }

        // A size is chosen only when none is set yet, so a repeat call keeps the first size even
        // if the config value has changed.
        if (bannerView.getAdSize() == null) {
            if (FirebaseRemoteConfig.getInstance().getLong("banner_type") == 1L) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // Converts pixels to dp, e.g. 1080 px at density 3.0 gives 360 dp, the width the
                // adaptive size is computed for.
                int width = (int) (displayMetrics.widthPixels / displayMetrics.density);

                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width);
                bannerView.setAdSize(adSize);
            } else
                bannerView.setAdSize(AdSize.BANNER);
        }

        // Each call replaces the previous listener on the shared view.
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Retry once for these error codes
                if (errorCode == 0 || errorCode == 3) {
                    if (!retried) {
                        retried = true;
                        reloadBanner();
                    }
                }
            }
        });

        // Starts the first load; getBannerView returns the view before this load completes.
        reloadBanner();
    }
}
