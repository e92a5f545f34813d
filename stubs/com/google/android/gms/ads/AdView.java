// Stands in for Google Mobile Ads' AdView: a loaded banner shows a plain
// placeholder text in the banner's height.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    public AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** The placeholder never fails to load, so the listener is never called. */
    public void setAdListener(AdListener adListener) {
    }

    /** Shows the placeholder. */
    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Test banner");
        placeholder.setGravity(Gravity.CENTER);
        // Without a prior setAdSize this throws NullPointerException, where the real AdView throws
        // IllegalStateException when the ad size or ad unit id is missing.
        placeholder.setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
        addView(placeholder);
    }

    public void destroy() {
        removeAllViews();
    }

    public void pause() {
    }

    public void resume() {
    }
}
