/*
 * Loads one native ad at a time through a single reusable AdLoader and puts it into the attached
 * NativeAdContainer. loadAd builds the loader on first use with muted video, a listener that
 * stores the loaded ad and calls refresh, and a failure listener that sets failed and then
 * detaches the container. refresh is the shared step. With a container present, it populates the
 * holder when an ad exists and "adnative_interval" seconds have passed since the last populate.
 * Otherwise it clears the frame after a failure and asks for a new load.
 */
package app.ads;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzaby;
import com.google.android.gms.internal.ads.zzaer;
import com.google.android.gms.internal.ads.zzakz;
import com.google.android.gms.internal.ads.zzayu;
import com.google.android.gms.internal.ads.zzuc;
import com.google.android.gms.internal.ads.zzve;
import com.google.android.gms.internal.ads.zzvn;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * A manager class used to load native ads
 */

public class NativeAdLoader {
    /**
     * Once set, this ad is kept, so refresh only repopulates it and never starts another load.
     */
    public UnifiedNativeAd nativeAd;
    public String adUnitId;
    public NativeAdContainer container;
    public boolean failed = false;
    /**
     * Epoch seconds of the last populate; the starting 0 lets the first populate happen at once.
     */
    public long lastRefreshTime = 0;

    public AdLoader adLoader;

    public static NativeAdLoader instance;

    public static NativeAdLoader getInstance() {
        if (instance == null) {
            synchronized (NativeAdLoader.class) {
                if (instance == null)
                    instance = new NativeAdLoader("YOUR_NATIVE_AD_UNIT_ID");
            }
        }
        return instance;
    }

    public NativeAdLoader(final String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public final long getRefreshInterval() {
        return FirebaseRemoteConfig.getInstance().getLong("adnative_interval");
    }

    /**
     * Does nothing while adLoader.isLoading() is true. The loader is built once and reused for later
     * requests.
     */
    public void loadAd(final Context context) {
        synchronized (NativeAdLoader.class) {
            if ((adLoader == null || !adLoader.isLoading())) {
                // Cleared before each request, so refresh empties the frame only for a failure of
                // the latest load.
                NativeAdLoader.this.failed = false;
                AdLoader builtLoader = null;
                UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeadv) {
                        nativeAd = nativeadv;
                        // The ad is shown at once if a container is attached, else when one is.
                        refresh(NativeAdLoader.this, context);
                    }
                };

                // Videos in the native ad start muted.
                VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
                videoOptionsBuilder.startMuted = true;
                VideoOptions options = new VideoOptions(videoOptionsBuilder, null);
                NativeAdOptions.Builder nativeOptionsBuilder = new NativeAdOptions.Builder();
                nativeOptionsBuilder.videoOptions = options;
                NativeAdOptions nativeOptions = nativeOptionsBuilder.build();

                if (adLoader == null) {
                    // Build the ad loader with the native ad listener, ad listener and options
                    String unitId = this.adUnitId;
                    Preconditions.checkNotNull(context, "context cannot be null");
                    // These internal SDK calls assemble the loader from the ad listener, the
                    // failure listener and the options; each RemoteException is logged and only
                    // that step is skipped.
                    zzvn adLoaderBuilder = zzve.zzov().zzb(context, unitId, new zzakz());
                    try {
                        adLoaderBuilder.zza(new zzaer(listener));
                    } catch (RemoteException e) {
                        zzayu.zzd("Failed to add google native ad listener", e);
                    }

                    AdListener adListener = new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // If an earlier ad is still held, refresh repopulates it, once the
                            // interval allows, instead of retrying; otherwise refresh clears the
                            // frame and starts another load.
                            failed = true;
                            refresh(NativeAdLoader.this, context);
                            // With no container, refresh ignores the retry's result and any later
                            // failure until a new container is set.
                            container = null;
                        }
                    };
                    try {
                        adLoaderBuilder.zzb(new zzuc(adListener));
                    } catch (RemoteException e) {
                        zzayu.zzd("Failed to set AdListener.", e);
                    }
                    try {
                        adLoaderBuilder.zza(new zzaby(nativeOptions));
                    } catch (RemoteException e) {
                        zzayu.zzd("Failed to specify native ad options", e);
                    }
                    try {
                        builtLoader = new AdLoader(context, adLoaderBuilder.zzpd());
                    } catch (RemoteException e) {
                        zzayu.zzc("Failed to build AdLoader.", e);
                    }
                    // A failed build leaves adLoader null, so the next loadAd tries to build it
                    // again.
                    adLoader = builtLoader;
                }

                AdRequest adRequest = new AdRequest.Builder().build();
                // Without a loader no request is sent and no listener fires.
                if (adLoader != null)
                    adLoader.loadAd(adRequest);
            }
        }
    }

    public static void refresh(final NativeAdLoader manager, final Context context) {
        if (manager.container != null) {
            // Media is shown only when the container last measured tall enough; see isSizeValid.
            boolean showMedia = manager.container.isSizeValid();
            long now = System.currentTimeMillis() / 1000;
            if (manager.nativeAd != null) {
                // Example: interval 30, last populate at 100, now 120 gives 20 < 30, so the view
                // keeps its current content.
                if ((now - manager.lastRefreshTime) >= manager.getRefreshInterval()) {
                    manager.lastRefreshTime = now;
                    NativeAdViewHolder holder = manager.container.getHolder();
                    holder.populate(manager.nativeAd, showMedia);
                }
            } else {
                // After a failure the frame is emptied before a new load is requested.
                if (manager.failed) {
                    if (manager.container.container != null) {
                        manager.container.container.removeAllViews();
                    }
                }
                // loadAd does nothing while a load is running, so repeated refreshes don't stack
                // requests.
                manager.loadAd(context);
            }
        }
    }
}
