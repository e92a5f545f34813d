/*
 * Holds the editor activity so that, when the ad is closed, a new ExportTask is registered through
 * setExportTask and started at once.
 */
package app.listener;

import app.ads.AdClosedListener;
import business.card.maker.scopic.activity.MainActivity;

/**
 * After the interstitial that follows a save, exports the card.
 */
public class SaveAdCallback implements AdClosedListener {
    public final MainActivity activity;

    public SaveAdCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        MainActivity.setExportTask(activity, activity.new ExportTask()).execute();
    }
}
