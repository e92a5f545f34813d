/*
 * Takes the trimmed name from the name dialog and starts the draft save in MainActivity, passing
 * on whether an export should follow.
 */
package app.listener;

import java.io.File;

import app.util.DraftPaths;
import business.card.maker.scopic.activity.MainActivity;

/**
 * Saves the draft into a folder named after the confirmed name; an empty name passes no folder,
 * which MainActivity reports as "Name is empty!".
 */
public class NameConfirmListener {
    public final MainActivity activity;
    public final boolean isExportAfterSave;

    public NameConfirmListener(MainActivity activity, boolean isExportAfterSave) {
        this.activity = activity;
        this.isExportAfterSave = isExportAfterSave;
    }

    public void onNameConfirmed(String name) {
        String folder = "";
        // A non-empty name also becomes the project name, e.g. "Acme" gives folder draftPath/Acme;
        // an empty name leaves projectName as it was.
        if (!name.isEmpty()) {
            activity.projectName = name;
            folder = DraftPaths.draftPath + File.separator + name;
        }
        MainActivity.startSaveDraft(activity, isExportAfterSave, folder);
    }
}
