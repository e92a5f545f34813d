/*
 * Builds a color dialog at construction; showing it and setting colorPickedListener are left to
 * the caller. Touches on the wheel update the preview text's color, and the color is read once
 * more from the picker when OK is pressed.
 */
package app.ui.textsticker;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;
import business.card.maker.scopic.R;
import business.card.maker.scopic.customview.ColorPicker;

/**
 * A colour wheel with a preview text. OK hands the chosen colour to the listener.
 */
public class ColorPickerDialog implements View.OnClickListener, View.OnTouchListener {

    public interface ColorPickedListener {
        void onColorPicked(int color);
    }

    public Dialog dialog;
    public ColorPicker colorPicker;
    public TextView previewText;
    public ColorPickedListener colorPickedListener;

    public ColorPickerDialog(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_color_picker, null);

        dialog = AppUtils.createDialog(activity, view);

        previewText = view.findViewById(R.id.tvPreview);
        colorPicker = view.findViewById(R.id.colorPicker);
        colorPicker.setOnTouchListener(this);
        view.findViewById(R.id.tvOk).setOnClickListener(this);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The picker handles the touch itself; the preview follows the colour.
        previewText.setTextColor(colorPicker.getColor());
        // Returning false lets ColorPicker's own touch handling run after this listener.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Either button closes the dialog; only OK with a listener set reports the color.
        dialog.dismiss();
        if (v.getId() == R.id.tvOk && colorPickedListener != null) {
            colorPickedListener.onColorPicked(colorPicker.getColor());
        }
    }
}
