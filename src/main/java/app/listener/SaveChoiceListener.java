/*
 * Bridges SaveDialog to MainActivity: the flag from the dialog, true for Export, goes unchanged to
 * openNameDialog, so the choice travels with the name prompt.
 */
package app.listener;

import business.card.maker.scopic.activity.MainActivity;

/**
 * Either choice of the save dialog asks for the name first; export also exports after saving.
 */
public class SaveChoiceListener {
    public final MainActivity activity;

    public SaveChoiceListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onChoice(boolean isExportAfterSave) {
        MainActivity.openNameDialog(activity, isExportAfterSave);
    }
}
