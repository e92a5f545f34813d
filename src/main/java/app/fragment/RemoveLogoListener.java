package app.fragment;

import android.content.DialogInterface;

import app.ui.textsticker.BitmapSymbol;
import app.editor.RulerGridController;
import app.util.AppUtils;

public class RemoveLogoListener implements DialogInterface.OnClickListener {
    public final LogoEditorFragment fragment;

    public RemoveLogoListener(LogoEditorFragment logoEditFragment) {
        fragment = logoEditFragment;
    }

    public void onClick(DialogInterface dialog, int i) {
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
