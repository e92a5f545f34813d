/*
 * Posted work that wraps the ad frame in a NativeAdContainer, stores it on the shared
 * NativeAdLoader and asks the loader to refresh with the frame's context; each run replaces the
 * loader's previous container.
 */
package app.util;

import android.widget.FrameLayout;

import app.ads.NativeAdContainer;
import app.ads.NativeAdLoader;

/**
 * Runs once the ad frame is laid out: gives the native ad loader its container and shows the ad.
 */
public class AdContainerRunnable implements Runnable {
    public final FrameLayout layoutAds;

    public AdContainerRunnable(FrameLayout layoutAds) {
        this.layoutAds = layoutAds;
    }

    @Override
    public void run() {
        NativeAdLoader loader = NativeAdLoader.getInstance();
        loader.container = new NativeAdContainer(layoutAds);
        NativeAdLoader.refresh(loader, layoutAds.getContext());
    }
}
