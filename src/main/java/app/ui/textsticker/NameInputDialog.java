/*
 * Builds the name prompt at construction; the caller sets listener and shows the dialog, and OK
 * passes the text to NameConfirmListener, which starts the save.
 */
package app.ui.textsticker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.listener.NameConfirmListener;
import app.util.AppUtils;
import business.card.maker.scopic.R;

/**
 * Asks for the project name. OK hands the trimmed name to the listener, Cancel only closes.
 */
public class NameInputDialog implements View.OnClickListener {

    public Dialog dialog;
    public EditText nameInput;
    public String defaultName;
    public NameConfirmListener listener;

    public NameInputDialog(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_name_input, null);

        dialog = AppUtils.createDialog(activity, view);

        nameInput = view.findViewById(R.id.edtName);
        view.findViewById(R.id.tvOk).setOnClickListener(this);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (v.getId() == R.id.tvOk && listener != null) {
            // trim() turns a blank entry into an empty string, which NameConfirmListener sends on
            // as an empty folder; e.g. "  Acme " becomes "Acme".
            listener.onNameConfirmed(nameInput.getText().toString().trim());
        }
    }
}
