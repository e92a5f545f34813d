package app.fragment;

import android.content.DialogInterface;

import app.editor.RulerGridController;
import app.util.AppUtils;

/**
 * Deletes the selected text overlay after confirmation and then closes the controller panel.
 */
public class RemoveTextListener implements DialogInterface.OnClickListener {

    public final TextControllerFragment owner;

    public RemoveTextListener(TextControllerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RulerGridController gridController = owner.gridController;
        if (gridController != null && gridController.gridOverlay != null) {
            gridController.elements.remove(gridController.gridOverlay);

            // The overlay is removed from whichever container is currently visible.
            if(AppUtils.isViewVisible(gridController.container)) {
                gridController.container.removeView(gridController.gridOverlay);
            } else {
                gridController.overlayContainer.removeView(gridController.gridOverlay);
            }

            // The reference is cleared so the controls see no selection.
            gridController.gridOverlay = null;
        }

        // The panel is dismissed even when nothing was selected.
        owner.dismissFragment();
    }
}
