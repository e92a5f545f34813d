/*
 * Builds the save choice dialog at construction; the caller sets listener and shows it, and the
 * tapped button becomes a boolean passed to SaveChoiceListener.
 */
package app.ui.textsticker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.listener.SaveChoiceListener;
import app.util.AppUtils;
import business.card.maker.scopic.R;

/**
 * Asks whether to save the draft only or to save and export it.
 */
public class SaveDialog implements View.OnClickListener {

    public Dialog dialog;
    public SaveChoiceListener listener;

    public SaveDialog(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_save, null);

        dialog = AppUtils.createDialog(activity, view);

        view.findViewById(R.id.tvSaveDraft).setOnClickListener(this);
        view.findViewById(R.id.tvExport).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            // Export gives true; Save draft gives false, meaning save only.
            listener.onChoice(v.getId() == R.id.tvExport);
        }
    }
}
