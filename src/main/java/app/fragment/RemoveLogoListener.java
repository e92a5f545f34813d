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
        RulerGridController logoManager = fragment.logoManager;
        if (logoManager != null) {
            BitmapSymbol logo = logoManager.logo;
            if (logo != null) {
                logoManager.elements.remove(logo);
                // the logo lives in one of the two layouts
                if (AppUtils.isViewVisible(logoManager.container)) {
                    logoManager.container.removeView(logoManager.logo);
                } else {
                    logoManager.overlayContainer.removeView(logoManager.logo);
                }
                logoManager.logo = null;
            }
        }
        fragment.closeFragment();
    }
}
