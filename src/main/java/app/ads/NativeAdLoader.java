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

import d.c.b.c.a.b_2;
import d.c.b.c.a.c_2;
import d.c.b.c.a.d_2;
import d.c.b.c.a.o;
import d.c.b.c.a.r.l;
import d.c.b.c.d.l.q;
import d.c.c.p.g_2;

/**
 * A manager class used to load native ads
 */

public class NativeAdLoader {
    /**
     * Last loaded ad. Once set, refresh repopulates it instead of loading again.
     */
    public l nativeAd;
    public String adUnitId;
    public NativeAdContainer container;
    public boolean failed = false;
    /**
     * Epoch seconds of the last populate; 0 lets the first ad show at once.
     */
    public long lastRefreshTime = 0;

    public c_2 adLoader;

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

    /**
     * Minimum seconds between repopulating the container, read under "adnative_interval".
     */
    public final long getRefreshInterval() {
        return g_2.a().a("adnative_interval");
    }

    /**
     * Does nothing while adLoader.a() is true. The loader is built once and reused for later
     * requests.
     */
    public void loadAd(final Context context) {
        synchronized (NativeAdLoader.class) {
            if ((adLoader == null || !adLoader.a())) {
                NativeAdLoader.this.failed = false;
                c_2 builtLoader = null;
                l.b_2 listener = new l.b_2() {
                    @Override
                    public void a(l nativeadv) {
                        nativeAd = nativeadv;
                        // The ad is shown at once if a container is attached, else when one is.
                        refresh(NativeAdLoader.this, context);
                    }
                };

                o.a_2 videoOptionsBuilder = new o.a_2();
                videoOptionsBuilder.a = true;
                o options = new o(videoOptionsBuilder, null);
                d.c.b.c.a.r.c_2.a_2 nativeOptionsBuilder = new d.c.b.c.a.r.c_2.a_2();
                nativeOptionsBuilder.e = options;
                d.c.b.c.a.r.c_2 nativeOptions = nativeOptionsBuilder.a();

                if (adLoader == null) {
                    // Build the ad loader with the native ad listener, ad listener and options
                    String unitId = this.adUnitId;
                    q.a((Object) context, (Object) "context cannot be null");
                    zzvn adLoaderBuilder = zzve.zzov().zzb(context, unitId, new zzakz());
                    // Each builder step logs its failure and the next step still runs.
                    try {
                        adLoaderBuilder.zza(new zzaer(listener));
                    } catch (RemoteException e) {
                        zzayu.zzd("Failed to add google native ad listener", e);
                    }

                    b_2 adListener = new b_2() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Makes refresh clear the container's views before it requests again.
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
                        builtLoader = new c_2(context, adLoaderBuilder.zzpd());
                    } catch (RemoteException e) {
                        zzayu.zzc("Failed to build AdLoader.", e);
                    }
                    adLoader = builtLoader;
                }

                d_2 adRequest = new d_2.a_2().a();
                if (adLoader != null)
                    adLoader.a(adRequest);
            }
        }
    }

    /**
     * Static so the listeners can pass their owning loader. Does nothing without a container. With
     * an ad, it repopulates at most once per interval. Without one, it requests a load, first
     * clearing old views after a failure.
     */
    public static void refresh(final NativeAdLoader manager, final Context context) {
        if (manager.container != null) {
            boolean showMedia = manager.container.isSizeValid();
            // Seconds, to match lastRefreshTime and the interval.
            long now = System.currentTimeMillis() / 1000;
            if (manager.nativeAd != null) {
                if ((now - manager.lastRefreshTime) >= manager.getRefreshInterval()) {
                    manager.lastRefreshTime = now;
                    NativeAdViewHolder holder = manager.container.getHolder();
                    holder.populate(manager.nativeAd, showMedia);
                }
            } else {
                if (manager.failed) {
                    if (manager.container.container != null) {
                        manager.container.container.removeAllViews();
                    }
                }
                manager.loadAd(context);
            }
        }
    }
}
