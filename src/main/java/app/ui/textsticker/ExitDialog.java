package app.ui.textsticker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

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

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.findViewById(R.id.tvExit).setOnClickListener(this);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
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
