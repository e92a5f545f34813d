package app.fragment;

import android.content.DialogInterface;

import app.util.AppUtils;

/**
 * Dialog handler that deletes the symbol being edited.
 */
public class RemoveSymbolListener implements DialogInterface.OnClickListener {

    public final SymbolControllerFragment owner;

    public RemoveSymbolListener(SymbolControllerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // remove the current symbol from whichever container is shown
        if (owner.editor != null && owner.editor.leftRuler != null) {
            owner.editor.elements.remove(owner.editor.leftRuler);
            if (AppUtils.isViewVisible(owner.editor.container))
                owner.editor.container.removeView(owner.editor.leftRuler);
            else owner.editor.overlayContainer.removeView(owner.editor.leftRuler);
            // Cleared so that the panel no longer edits a symbol that has been removed.
            owner.editor.leftRuler = null;
        }
        // Runs even when there was nothing to remove; the which argument is ignored.
        owner.closeSymbolController();
    }
}
