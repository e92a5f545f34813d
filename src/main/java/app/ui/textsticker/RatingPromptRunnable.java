/*
 * Holds only the helper; run() shows the dialog the helper already built, so the helper must still
 * exist when it runs.
 */
package app.ui.textsticker;

/**
 * Shows the rating prompt when run, so the showing can be posted to a handler.
 */
public class RatingPromptRunnable implements Runnable {
    public final RatingHelper helper;

    public RatingPromptRunnable(RatingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.dialog.show();
    }
}
