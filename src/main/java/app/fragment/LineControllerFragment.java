/*
 * Binds vertical seek bars to the controller's selected line in both directions: syncSeekBars
 * copies the line's values into the bars, and seekBarListener writes each bar change back to the
 * line. syncSeekBars runs on every resume and detaches the listener while it sets the bars, so
 * loading values does not echo back into the line. The tab buttons switch which bar layout is
 * visible, Apply hides the panel, and Remove asks for confirmation before RemoveLineListener
 * deletes the line.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.MainActivity;
import business.card.maker.scopic.customview.VerticalSeekBar;

import app.editor.RulerGridController;
import app.util.AppUtils;

/**
 * Panel for the selected line (currentLine). It adjusts rotation, size, opacity, RGB tint and X/Y
 * scale across three tabs.
 */
public class LineControllerFragment extends Fragment implements View.OnClickListener {
    public MainActivity mainActivity;
    /**
     * Supplies currentLine; every read and write goes through it and is skipped when it or
     * currentLine is null.
     */
    public RulerGridController elementController;
    /**
     * Maximums are set in onCreateView; the red, green and blue bars keep whatever maximum the
     * layout or widget gives them.
     */
    public VerticalSeekBar rotateBar, sizeBar, opacityBar, scaleXBar, scaleYBar;
    public VerticalSeekBar redBar, greenBar, blueBar;
    public LinearLayout adjustTab, colorTab, xyTab;
    /**
     * Only one of these is visible at a time, and the matching tab gets the chosen background.
     */
    public View adjustLayout, colorLayout, xyLayout;

    @Override
    public void onResume() {
        super.onResume();
        syncSeekBars();
    }

    /**
     * Shows the activity's template tab, then hides the panel with a slide-out; hiding keeps this
     * instance and its bars for the next showing.
     */
    public final void closePanel() {
        mainActivity.showTemplateTab();
        FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
        ft.hide(this);
        ft.commit();
    }

    /**
     * Listeners come off first so that any change callback fired by setMyProgress cannot reach
     * seekBarListener and write the values, or a fresh tint, straight back into the line.
     */
    public void syncSeekBars() {
        rotateBar.setOnSeekBarChangeListener(null);
        sizeBar.setOnSeekBarChangeListener(null);
        opacityBar.setOnSeekBarChangeListener(null);
        redBar.setOnSeekBarChangeListener(null);
        greenBar.setOnSeekBarChangeListener(null);
        blueBar.setOnSeekBarChangeListener(null);
        scaleXBar.setOnSeekBarChangeListener(null);
        scaleYBar.setOnSeekBarChangeListener(null);
        // With no line selected the bars keep their previous positions, but the listeners are
        // reattached either way.
        if (elementController != null
                && elementController.currentLine != null) {
            // Rotation is truncated to whole degrees, e.g. 45.8 shows as 45.
            rotateBar.setMyProgress((int) elementController.currentLine.getRotationDegrees());
            sizeBar.setMyProgress(elementController.currentLine.getScale());
            opacityBar.setMyProgress(elementController.currentLine
                    .getMyAlpha());
            redBar.setMyProgress(elementController.currentLine.getRed());
            greenBar.setMyProgress(elementController.currentLine.getGreen());
            blueBar.setMyProgress(elementController.currentLine.getBlue());
            scaleXBar
                    .setMyProgress(elementController.currentLine.getMyScaleX());
            scaleYBar
                    .setMyProgress(elementController.currentLine.getMyScaleY());
        }
        rotateBar.setOnSeekBarChangeListener(seekBarListener);
        sizeBar.setOnSeekBarChangeListener(seekBarListener);
        opacityBar.setOnSeekBarChangeListener(seekBarListener);
        redBar.setOnSeekBarChangeListener(seekBarListener);
        greenBar.setOnSeekBarChangeListener(seekBarListener);
        blueBar.setOnSeekBarChangeListener(seekBarListener);
        scaleXBar.setOnSeekBarChangeListener(seekBarListener);
        scaleYBar.setOnSeekBarChangeListener(seekBarListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_line_controller, container, false);
        TextView btRemove, btApply;
        btRemove = rootView.findViewById(R.id.tvRemove);
        btRemove.setOnClickListener(this);
        btApply = rootView.findViewById(R.id.tvApply);
        btApply.setOnClickListener(this);
        adjustLayout = rootView
                .findViewById(R.id.layoutAdjust);
        colorLayout = rootView
                .findViewById(R.id.layoutColor);
        xyLayout = rootView.findViewById(R.id.layoutXY);
        adjustTab = rootView.findViewById(R.id.tabAdjust);
        colorTab = rootView.findViewById(R.id.tabColor);
        xyTab = rootView.findViewById(R.id.tabXY);
        adjustTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);
        xyTab.setOnClickListener(this);
        rotateBar = rootView
                .findViewById(R.id.sbRotate);
        // Ranges: rotation 0 to 360, size and both scale factors 0 to 440, opacity 0 to 255; the
        // listener hands raw progress to the line without conversion.
        rotateBar.setMax(360);
        sizeBar = rootView
                .findViewById(R.id.sbSize);
        sizeBar.setMax(440);
        opacityBar = rootView
                .findViewById(R.id.sbOpacity);
        opacityBar.setMax(255);
        redBar = rootView.findViewById(R.id.sbRed);
        greenBar = rootView
                .findViewById(R.id.sbGreen);
        blueBar = rootView
                .findViewById(R.id.sbBlue);
        scaleXBar = rootView
                .findViewById(R.id.sbSizeX);
        scaleXBar.setMax(440);
        scaleYBar = rootView
                .findViewById(R.id.sbSizeY);
        scaleYBar.setMax(440);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvApply: {
                closePanel();
                break;
            }
            case R.id.tvRemove: {
                // Yes runs RemoveLineListener; No has no listener, so it only closes the dialog
                // and the panel stays open.
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle("Confirm");
                builder.setMessage("Do you want to remove this line?");
                builder.setNegativeButton("No", null);
                RemoveLineListener removeListener = new RemoveLineListener(this);
                builder.setPositiveButton("Yes", removeListener);
                builder.show();
                break;
            }
            // Each tab sets all three backgrounds and visibilities, so the result does not depend
            // on which tab was shown before; hidden layouts are INVISIBLE and still keep their
            // space.
            case R.id.tabAdjust: {
                adjustTab.setBackgroundResource(R.color.color_icon_chosen);
                colorTab.setBackgroundResource(android.R.color.transparent);
                xyTab.setBackgroundResource(android.R.color.transparent);
                adjustLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.INVISIBLE);
                xyLayout.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.tabColor: {
                adjustTab.setBackgroundResource(android.R.color.transparent);
                colorTab.setBackgroundResource(R.color.color_icon_chosen);
                xyTab.setBackgroundResource(android.R.color.transparent);
                adjustLayout.setVisibility(View.INVISIBLE);
                colorLayout.setVisibility(View.VISIBLE);
                xyLayout.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.tabXY: {
                adjustTab.setBackgroundResource(android.R.color.transparent);
                colorTab.setBackgroundResource(android.R.color.transparent);
                xyTab.setBackgroundResource(R.color.color_icon_chosen);
                adjustLayout.setVisibility(View.INVISIBLE);
                colorLayout.setVisibility(View.INVISIBLE);
                xyLayout.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shared by all eight bars, which it tells apart by identity; fromUser is ignored, so any
     * progress change is applied while the listener is attached.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener =
            new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    if (elementController != null && elementController.currentLine != null) {
                        // Geometry bars set one property each, straight from progress.
                        if (seekBar == rotateBar) {
                            elementController.currentLine.setRotation(progress);
                        } else if (seekBar == sizeBar) {
                            elementController.currentLine.setScale(progress);
                        } else if (seekBar == scaleXBar) {
                            elementController.currentLine.setScaleFactorX(progress);
                        } else if (seekBar == scaleYBar) {
                            elementController.currentLine.setScaleFactorY(progress);

                        } else {
                            // a color or opacity bar changed: reapply the whole tint
                            elementController.currentLine.setRed(redBar
                                    .getProgress());
                            elementController.currentLine
                                    .setGreen(greenBar.getProgress());
                            elementController.currentLine.setBlue(blueBar
                                    .getProgress());
                            elementController.currentLine.setAlpha(opacityBar
                                    .getProgress());
                            // Colour channels are divided by 128, so 128 maps to a factor of 1.0,
                            // 64 to 0.5 and 192 to 1.5; opacity is divided by 255, so 255 gives
                            // 1.0 and 128 about 0.5.
                            float r = (float) redBar.getProgress() / 128f;
                            float g = (float) greenBar.getProgress() / 128f;
                            float b = (float) blueBar.getProgress() / 128f;
                            float a = (float) opacityBar.getProgress()
                                    / 255f;
                            if(elementController.currentLine != null){
                                elementController.currentLine
                                        .setColorBitmap(AppUtils
                                                .tint(elementController.currentLine
                                                                .getBitmap(), r,
                                                        g, b, a));
                            }
                        }
                    }
                }
            };
}
