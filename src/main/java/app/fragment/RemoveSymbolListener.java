/*
 * Confirms removal for SymbolControllerFragment: deletes the editor's current symbol from elements
 * and from the visible front or back layout, clears currentSymbol, then closes the owner's panel.
 */
package app.fragment;

import android.content.DialogInterface;

import app.util.AppUtils;

public class RemoveSymbolListener implements DialogInterface.OnClickListener {

    public final SymbolControllerFragment owner;

    public RemoveSymbolListener(SymbolControllerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // remove the current symbol from whichever container is shown
        if (owner.editor != null && owner.editor.currentSymbol != null) {
            owner.editor.elements.remove(owner.editor.currentSymbol);
            if (AppUtils.isViewVisible(owner.editor.frontLayout))
                owner.editor.frontLayout.removeView(owner.editor.currentSymbol);
            else owner.editor.backLayout.removeView(owner.editor.currentSymbol);
            owner.editor.currentSymbol = null;
        }
        // Runs even when there was no symbol, so the panel closes either way.
        owner.closeSymbolController();
    }
}
