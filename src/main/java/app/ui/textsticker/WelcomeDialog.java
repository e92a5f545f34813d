/*
 * Builds a dialog whose message the caller puts into messageView before showing it; the OK click
 * goes on to WelcomeDialogListener, which opens a store listing.
 */
package app.ui.textsticker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.listener.WelcomeDialogListener;
import app.util.AppUtils;
import business.card.maker.scopic.R;

/**
 * Shows the server's welcome message. OK closes it and hands the click to the listener.
 */
public class WelcomeDialog implements View.OnClickListener {

    public Dialog dialog;
    public TextView messageView;
    public WelcomeDialogListener listener;

    public WelcomeDialog(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_welcome, null);

        dialog = AppUtils.createDialog(activity, view);

        messageView = view.findViewById(R.id.tvMessage);
        view.findViewById(R.id.tvOk).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            // The clicked view itself is passed on, so the listener takes its Context from the
            // dialog's button.
            listener.onClick(v);
        }
    }
}
