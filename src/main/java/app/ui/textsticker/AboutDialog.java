/*
 * Builds a one-button dialog from the about layout when constructed; showing it is left to the
 * caller through the dialog field.
 */
package app.ui.textsticker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;
import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.StartActivity;

/**
 * Shows the app name and version; OK closes it.
 */
public class AboutDialog implements View.OnClickListener {

    public Dialog dialog;

    public AboutDialog(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_about, null);

        dialog = AppUtils.createDialog(activity, view);

        ((TextView) view.findViewById(R.id.tvVersion)).setText("Version code " + StartActivity.versionCode);
        view.findViewById(R.id.tvOk).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
