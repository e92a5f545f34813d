/*
 * Handles the Yes button of the line panel's removal dialog: it drops currentLine from the
 * controller's element list and from its layout, clears the selection, and closes the panel.
 */
package app.fragment;

import android.content.DialogInterface;

import app.util.AppUtils;

public class RemoveLineListener implements DialogInterface.OnClickListener {
    public final LineControllerFragment owner;

    public RemoveLineListener(LineControllerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.elementController != null) {
            if (owner.elementController.currentLine != null) {
                owner.elementController
                        .elements.remove(owner.elementController.currentLine);
                // The line is attached to container while that is visible, otherwise to
                // backLayout.
                if (AppUtils.isViewVisible(owner.elementController.frontLayout)) {
                    owner.elementController.frontLayout.removeView(owner.elementController.currentLine);
                } else {
                    owner.elementController.backLayout.removeView(owner.elementController.currentLine);
                }
                owner.elementController.currentLine = null;
            }
        }
        // which is not read because this listener is only set as the positive button; the panel
        // closes even when no line was selected.
        owner.closePanel();
    }
}
