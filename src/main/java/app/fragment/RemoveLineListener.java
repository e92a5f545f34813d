package app.fragment;

import android.content.DialogInterface;

import app.util.AppUtils;

/**
 * Confirmed removal: drops the selected line from the item list and its parent container, clears
 * the selection, then closes the panel.
 */
public class RemoveLineListener implements DialogInterface.OnClickListener {
    public final LineControllerFragment owner;

    public RemoveLineListener(LineControllerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.cardEditor != null) {
            if (owner.cardEditor.bottomRuler != null) {
                owner.cardEditor
                        .elements.remove(owner.cardEditor.bottomRuler);
                // The line is attached to container while that is visible, otherwise to
                // overlayContainer.
                if (AppUtils.isViewVisible(owner.cardEditor.container)) {
                    owner.cardEditor.container.removeView(owner.cardEditor.bottomRuler);
                } else {
                    owner.cardEditor.overlayContainer.removeView(owner.cardEditor.bottomRuler);
                }
                owner.cardEditor.bottomRuler = null;
            }
        }
        // The panel closes even if no line was selected.
        owner.closePanel();
    }
}
