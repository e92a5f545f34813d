/*
 * Wraps a FrameLayout that hosts a native ad and picks its layout from the remote-config key
 * "native_temp". The layout is inflated once, and the resulting holder is cached in the frame's
 * tag so later calls reuse it. isSizeValid measures the frame in dp to decide whether the ad's
 * media should show.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import business.card.maker.scopic.R;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class NativeAdContainer {
    public int layoutId;
    public FrameLayout container;
    public boolean tallEnough;


    public NativeAdContainer(FrameLayout container) {
        this.container = container;

        if (FirebaseRemoteConfig.getInstance().getLong("native_temp") == 1L) {
            layoutId = R.layout.ad_native_unified;
        } else {
            layoutId = R.layout.ad_unified;
        }
    }

    public NativeAdViewHolder getHolder() {
        // A tag that isn't a NativeAdViewHolder, null included, clears the frame and inflates a
        // fresh layout whose holder becomes the new tag.
        AdViewHolder adViewHolder = (AdViewHolder) container.getTag();
        NativeAdViewHolder holder;
        if (adViewHolder instanceof NativeAdViewHolder)
            holder = (NativeAdViewHolder) adViewHolder;
        else {
            container.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(layoutId, container, false);
            container.addView(adView);

            holder = new NativeAdViewHolder(adView);
            container.setTag(holder);
        }
        return holder;
    }

    /**
     * tallEnough is updated only when width is 280–1200 dp and height is 100–1200 dp; otherwise
     * the previous value, initially false, is returned. Example: 360×150 dp gives false, 360×250
     * gives true, and 0×0 before layout keeps the old value.
     */
    public boolean isSizeValid() {
        float density = container.getContext().getResources().getDisplayMetrics().density;
        int widthDp = (int) (container.getWidth() / density);
        int heightDp = (int) (container.getHeight() / density);

        if (widthDp >= 280) {
            if (widthDp <= 1200) {
                if (heightDp <= 1200) {
                    if (heightDp >= 100) {
                        tallEnough = heightDp >= 200;
                    }
                }
            }
        }

        return tallEnough;
    }
}
