/*
 * Posted work that hides the editor's loading layout; INVISIBLE keeps its space, and the null
 * check lets it run without failing when loadingLayout is unset.
 */
package app.listener;

import android.view.View;

import business.card.maker.scopic.activity.MainActivity;

/**
 * Ends the loading screen of a new design.
 */
public class StartupRunnable implements Runnable {
    public final MainActivity activity;

    public StartupRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingLayout != null) {
            activity.loadingLayout.setVisibility(View.INVISIBLE);
        }
    }
}
