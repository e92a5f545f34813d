package app.fragment;

import android.content.DialogInterface;

import app.ui.textsticker.BitmapSymbol;
import app.editor.RulerGridController;
import util.AppUtils;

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
                logoManager.items.remove(logo);
                // the logo lives in one of the two layouts
                if (AppUtils.isVisible(logoManager.frontLayout)) {
                    logoManager.frontLayout.removeView(logoManager.logo);
                } else {
                    logoManager.backLayout.removeView(logoManager.logo);
                }
                logoManager.logo = null;
            }
        }
        fragment.closeFragment();
    }
}
