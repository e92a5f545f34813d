/*
 * Confirms logo removal for LogoEditorFragment: it takes the controller's current logo out of the
 * element list and out of its layout, clears the selection and closes the editor.
 */
package app.fragment;

import android.content.DialogInterface;

import app.ui.textsticker.BitmapSymbol;
import app.editor.RulerGridController;
import app.util.AppUtils;

public class RemoveLogoListener implements DialogInterface.OnClickListener {
    public final LogoEditorFragment fragment;

    public RemoveLogoListener(LogoEditorFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The editor closes even when there is no controller or logo; removeView reads currentLogo, so
     * the field is cleared only after the view has been removed.
     */
    public void onClick(DialogInterface dialog, int which) {
        RulerGridController elementController = fragment.elementController;
        if (elementController != null) {
            BitmapSymbol logo = elementController.currentLogo;
            if (logo != null) {
                elementController.elements.remove(logo);
                // the logo lives in one of the two layouts
                if (AppUtils.isViewVisible(elementController.frontLayout)) {
                    elementController.frontLayout.removeView(elementController.currentLogo);
                } else {
                    elementController.backLayout.removeView(elementController.currentLogo);
                }
                elementController.currentLogo = null;
            }
        }
        fragment.closeFragment();
    }
}
