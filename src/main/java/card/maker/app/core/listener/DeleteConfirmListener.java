/*
 * Handles the confirming button of the gallery's delete dialog. Each selected entry's folder under
 * the export folder is emptied and removed, the entry leaves the activity's list, and then select
 * mode is toggled.
 */
package card.maker.app.core.listener;

import android.content.DialogInterface;

import java.io.File;
import java.util.Iterator;

import app.notify.model.SettingEntry;
import app.util.AppUtils;
import business.card.maker.scopic.activity.GalleryActivity;

/**
 * Yes of the gallery's delete confirm: removes the selected cards' folders and leaves select mode.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final GalleryActivity activity;

    public DeleteConfirmListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String folderPath = AppUtils.getExportFolder(activity).getAbsolutePath();
        // Removing through the iterator lets entries drop out during the walk without a
        // ConcurrentModificationException.
        Iterator<SettingEntry> iterator = activity.items.iterator();
        while (iterator.hasNext()) {
            SettingEntry entry = iterator.next();
            if (entry.selected) {
                File folder = new File(folderPath, entry.name);
                // listFiles returns null when the folder is missing or is not a directory; then
                // only the folder delete is tried.
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                folder.delete();
                iterator.remove();
            }
        }
        activity.toggleSelectMode(true);
    }
}
