/*
 * Hosts an adjust tab and a colour tab of vertical seek bars, plus remove and apply actions, all
 * working on editor.currentSymbol. refreshSeekBars copies the symbol's values onto the bars with
 * the listener detached, then reattaches seekBarListener, which writes each later change back to
 * the symbol. Remove opens a confirmation dialog whose Yes button is handled by
 * RemoveSymbolListener, which deletes the symbol and calls closeSymbolController; apply calls
 * closeSymbolController directly, which shows the activity's template tab and hides this fragment.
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
 * Edits editor.currentSymbol: rotation, size, opacity and the red, green and blue channels. Every
 * change is written straight to that object. With no editor or no currentSymbol, the bars still move
 * but change nothing.
 */
public class SymbolControllerFragment extends Fragment implements View.OnClickListener {

    public VerticalSeekBar rotateSeekBar, sizeSeekBar, opacitySeekBar;
    public VerticalSeekBar redSeekBar, greenSeekBar, blueSeekBar;
    public LinearLayout adjustTab, colorTab;
    public View adjustLayout, colorLayout;

    /**
     * Assigned from outside; when it or its currentSymbol is null, refreshSeekBars leaves the bars
     * where they are.
     */
    public RulerGridController editor;
    /**
     * Set from getActivity() in onCreate; the remove dialog and closeSymbolController both need
     * it.
     */
    public MainActivity activity;

    /**
     * Each call resyncs the bars with whatever editor.currentSymbol is at that moment.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshSeekBars();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_symbol_controller, container, false);

        adjustLayout = view.findViewById(R.id.layoutAdjust);
        colorLayout = view.findViewById(R.id.layoutColor);
        adjustTab = (LinearLayout) view.findViewById(R.id.tabAdjust);
        colorTab = (LinearLayout) view.findViewById(R.id.tabColor);
        adjustTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);

        rotateSeekBar = (VerticalSeekBar) view.findViewById(R.id.sbRotate);
        // Rotation runs from 0 to 360 and is passed to setRotation unchanged, e.g. progress 90
        // rotates by 90. The size and opacity ranges are set here too, while the colour bars keep
        // whatever maximum the layout gives them.
        rotateSeekBar.setMax(360);
        sizeSeekBar = (VerticalSeekBar) view.findViewById(R.id.sbSize);
        sizeSeekBar.setMax(440);
        opacitySeekBar = (VerticalSeekBar) view.findViewById(R.id.sbOpacity);
        opacitySeekBar.setMax(255);
        redSeekBar = (VerticalSeekBar) view.findViewById(R.id.sbRed);
        greenSeekBar = (VerticalSeekBar) view.findViewById(R.id.sbGreen);
        blueSeekBar = (VerticalSeekBar) view.findViewById(R.id.sbBlue);

        TextView tvRemove = (TextView) view.findViewById(R.id.tvRemove);
        TextView tvApply = (TextView) view.findViewById(R.id.tvApply);
        tvRemove.setOnClickListener(this);
        tvApply.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is ignored, so this also runs when progress is changed in code, which is
            // why refreshSeekBars detaches the listener while it sets the bars.
            if (editor != null && editor.currentSymbol != null) {
                if (seekBar == rotateSeekBar)
                    editor.currentSymbol.setRotation(progress);
                else if (seekBar == sizeSeekBar)
                    editor.currentSymbol.setScale(progress);
                else {
                    editor.currentSymbol.setRed(redSeekBar.getProgress());
                    editor.currentSymbol.setGreen(greenSeekBar.getProgress());
                    editor.currentSymbol.setBlue(blueSeekBar.getProgress());
                    editor.currentSymbol.setAlpha(opacitySeekBar.getProgress());
                    // Each value is progress divided by 255, e.g. 128 gives about 0.502 and 255
                    // gives 1.0; the four fractions tint the bitmap from getBitmap, and
                    // setColorBitmap stores the result.
                    float r = (float) redSeekBar.getProgress() / (float) 255;
                    float g = (float) greenSeekBar.getProgress() / (float) 255;
                    float b = (float) blueSeekBar.getProgress() / (float) 255;
                    float alpha = (float) opacitySeekBar.getProgress() / (float) 255;
                    if (editor.currentSymbol != null)
                        editor.currentSymbol.setColorBitmap(
                                AppUtils.tint(editor.currentSymbol.getBitmap(), r, g, b, alpha));
                }
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabAdjust:
                adjustTab.setBackgroundResource(R.color.color_icon_chosen);
                colorTab.setBackgroundResource(android.R.color.transparent);
                adjustLayout.setVisibility(View.VISIBLE);
                // INVISIBLE, unlike GONE, keeps the hidden panel taking part in layout.
                colorLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.tabColor:
                adjustTab.setBackgroundResource(android.R.color.transparent);
                colorTab.setBackgroundResource(R.color.color_icon_chosen);
                adjustLayout.setVisibility(View.INVISIBLE);
                colorLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tvRemove: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Confirm");
                builder.setMessage("Do you want to remove this symbol?");
                // A null listener on No just lets the dialog dismiss; only Yes removes anything,
                // through RemoveSymbolListener, which also closes this panel.
                builder.setNegativeButton("No", null);
                builder.setPositiveButton("Yes", new RemoveSymbolListener(this));
                builder.show();
                break;
            }
            case R.id.tvApply:
                closeSymbolController();
                break;
        }
    }

    /**
     * hide keeps the fragment and its bars alive, and showing it again triggers onHiddenChanged
     * rather than onResume, so the bars are resynced then only if refreshSeekBars is called.
     */
    public final void closeSymbolController() {
        activity.showTemplateTab();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
        transaction.hide(this);
        transaction.commit();
    }

    public void refreshSeekBars() {
        // Listeners come off first so that setting one bar cannot write half-updated values back:
        // with the listener attached, a callback after red was set but before green would tint the
        // symbol with the new red and the old green. Each bar is null-checked because this can run
        // before onCreateView has found them.
        if (rotateSeekBar != null) rotateSeekBar.setOnSeekBarChangeListener(null);
        if (sizeSeekBar != null) sizeSeekBar.setOnSeekBarChangeListener(null);
        if (opacitySeekBar != null) opacitySeekBar.setOnSeekBarChangeListener(null);
        if (redSeekBar != null) redSeekBar.setOnSeekBarChangeListener(null);
        if (greenSeekBar != null) greenSeekBar.setOnSeekBarChangeListener(null);
        if (blueSeekBar != null) blueSeekBar.setOnSeekBarChangeListener(null);

        // update data
        if (editor != null && editor.currentSymbol != null) {
            if (rotateSeekBar != null)
                rotateSeekBar.setMyProgress((int) editor.currentSymbol.getRotationDegrees());
            if (sizeSeekBar != null)
                sizeSeekBar.setMyProgress(editor.currentSymbol.getScale());
            if (opacitySeekBar != null)
                opacitySeekBar.setMyProgress(editor.currentSymbol.getMyAlpha());
            if (redSeekBar != null)
                redSeekBar.setMyProgress(editor.currentSymbol.getRed());
            if (greenSeekBar != null)
                greenSeekBar.setMyProgress(editor.currentSymbol.getGreen());
            if (blueSeekBar != null)
                blueSeekBar.setMyProgress(editor.currentSymbol.getBlue());
        }

        if (rotateSeekBar != null) rotateSeekBar.setOnSeekBarChangeListener(seekBarListener);
        if (sizeSeekBar != null) sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        if (opacitySeekBar != null) opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        if (redSeekBar != null) redSeekBar.setOnSeekBarChangeListener(seekBarListener);
        if (greenSeekBar != null) greenSeekBar.setOnSeekBarChangeListener(seekBarListener);
        if (blueSeekBar != null) blueSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

}
