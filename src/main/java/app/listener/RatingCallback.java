/*
 * Holds the editor activity so the gallery can be opened from the ad loader's close callback,
 * which carries no arguments of its own.
 */
package app.listener;

import app.ads.AdClosedListener;
import business.card.maker.scopic.activity.MainActivity;

/**
 * After the interstitial that follows an export, opens the gallery on the exported card.
 */
public class RatingCallback implements AdClosedListener {
    public final MainActivity activity;

    public RatingCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        MainActivity.openGallery(activity);
    }
}
