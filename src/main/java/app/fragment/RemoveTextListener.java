/*
 * Handles the Yes button of the remove-text dialog. It drops the selected text from the
 * controller's element list and from its layout, clears the selection, then hides the owning
 * fragment.
 */
package app.fragment;

import android.content.DialogInterface;

import app.editor.RulerGridController;
import app.util.AppUtils;

public class RemoveTextListener implements DialogInterface.OnClickListener {

    public final TextControllerFragment owner;

    public RemoveTextListener(TextControllerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RulerGridController elementController = owner.elementController;
        if (elementController != null && elementController.currentText != null) {
            elementController.elements.remove(elementController.currentText);

            // The text is taken out of frontLayout when that layout is reported visible, otherwise
            // out of backLayout.
            if(AppUtils.isViewVisible(elementController.frontLayout)) {
                elementController.frontLayout.removeView(elementController.currentText);
            } else {
                elementController.backLayout.removeView(elementController.currentText);
            }

            elementController.currentText = null;
        }

        // The fragment is hidden even when nothing was selected.
        owner.dismissFragment();
    }
}
