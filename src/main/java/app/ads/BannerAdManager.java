package app.ads;

import android.content.Context;
import android.util.DisplayMetrics;

import d.c.b.c.a.b_2;
import d.c.b.c.a.d_2;
import d.c.b.c.a.e_2;
import d.c.b.c.a.f_2;
import d.c.c.p.g_2;

/**
 * A class to manage banner ad views
 */
public class BannerAdManager {
    public f_2 bannerView;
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
     * Builds and loads the banner on the first call; later calls request a new ad for the existing
     * view instead.
     */
    public f_2 getBannerView(Context context) {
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
            d_2 adRequest = new d_2.a_2()
                    .a();
            bannerView.a(adRequest);
        }
    }

    public void setupBanner(final Context context) {
        if (bannerView == null) {
            bannerView = new f_2(context);
            bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        }

        // The size is chosen only while the view has none, so an existing view keeps its size.
        if (bannerView.getAdSize() == null) {
            if (g_2.a().a("banner_type") == 1L) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // Width in dp. For example, 1080 px at density 2.625 gives 411.
                int width = (int) (displayMetrics.widthPixels / displayMetrics.density);

                e_2 adSize = e_2.a(context, width);
                bannerView.setAdSize(adSize);
            } else
                bannerView.setAdSize(e_2.m);
        }

        bannerView.setAdListener(new b_2() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Retry once for these error codes
                if (errorCode == 0 || errorCode == 3) {
                    // retried is never reset, so only one retry happens in the manager's lifetime.
                    if (!retried) {
                        retried = true;
                        reloadBanner();
                    }
                }
            }
        });

        // The first load starts after the listener is attached, so a first failure reaches it.
        reloadBanner();
    }
}
