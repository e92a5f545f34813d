/*
 * Builds a two-button confirm dialog at construction; the caller shows dialog and sets listener,
 * which learns which button closed it.
 */
package app.ui.textsticker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.util.AppUtils;
import business.card.maker.scopic.R;

/**
 * Asks before leaving the editor.
 */
public class ExitDialog implements View.OnClickListener {

    public interface OnExitListener {
        void onExit();

        void onCanceled();
    }

    public Dialog dialog;
    public OnExitListener listener;

    public ExitDialog(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_exit, null);

        dialog = AppUtils.createDialog(activity, view);

        view.findViewById(R.id.tvExit).setOnClickListener(this);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any button other than Exit counts as canceling; closing by a touch outside calls neither
        // method.
        dialog.dismiss();
        if (listener != null) {
            if (v.getId() == R.id.tvExit) {
                listener.onExit();
            } else {
                listener.onCanceled();
            }
        }
    }
}
