/*
 * Edits the current logo of a RulerGridController through six vertical seek bars split across two
 * tabs: Adjust for rotation and size, Color for opacity, red, green and blue. Changes flow from
 * bar to logo through seekBarListener. syncSeekBars copies the logo's stored values back into the
 * bars on resume, with the listener detached while it does. Apply hides the fragment and shows the
 * template tab, and Remove asks for confirmation before handing the deletion to
 * RemoveLogoListener, which also closes the fragment.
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

import app.ui.textsticker.BitmapSymbol;
import app.editor.RulerGridController;
import app.util.AppUtils;

public class LogoEditorFragment extends Fragment implements View.OnClickListener {
    public MainActivity mainActivity;
    /**
     * Assigned from outside this class; while it is null, seek bar changes are ignored and
     * confirming a removal only closes the editor.
     */
    public RulerGridController elementController;
    public LinearLayout adjustTab;
    public View adjustLayout;
    public LinearLayout colorTab;
    public View colorLayout;
    public VerticalSeekBar rotateSeekBar, sizeSeekBar, opacitySeekBar, redSeekBar, greenSeekBar, blueSeekBar;
    /**
     * Rotation and size each map straight to one property; any other bar falls to the last branch,
     * which rewrites all four colour values at once, so a single opacity change also reapplies
     * red, green and blue.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // từ vị trí progress của seekbar set lại giá trị cho logo
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (elementController != null) {
                if (seekBar == rotateSeekBar) {
                    elementController.currentLogo.setRotation((float) progress);
                } else if (seekBar == sizeSeekBar) {
                    elementController.currentLogo.setScale(progress);
                } else {
                    // setColor for logo
                    elementController.currentLogo.setRed(redSeekBar.getProgress());
                    elementController.currentLogo.setGreen(greenSeekBar.getProgress());
                    elementController.currentLogo.setBlue(blueSeekBar.getProgress());
                    elementController.currentLogo.setAlpha(opacitySeekBar.getProgress());

                    // Colour progress is divided by 128, so 128 gives a factor of 1.0, 64 gives
                    // 0.5 and 255 about 1.99; opacity is divided by 255, so its full range maps to
                    // 0.0 to 1.0.
                    float r = redSeekBar.getProgress() / 128f;
                    float g = greenSeekBar.getProgress() / 128f;
                    float b = blueSeekBar.getProgress() / 128f;
                    float a = opacitySeekBar.getProgress() / 255f;

                    // The raw progress values were stored on the logo above, so syncSeekBars can
                    // restore the bars later; only the four factors go to AppUtils.tint.
                    BitmapSymbol logo = elementController.currentLogo;
                    if (logo != null) {
                        logo.setColorBitmap(AppUtils.tint(logo.getBitmap(), r, g, b, a));
                    }
                }
            }
        }


        public void onStartTrackingTouch(SeekBar seekBar) {
        }


        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_logo_controller, viewGroup, false);
        adjustLayout = root.findViewById(R.id.layoutAdjust);
        colorLayout = root.findViewById(R.id.layoutColor);
        adjustTab = (LinearLayout) root.findViewById(R.id.tabAdjust);
        colorTab = (LinearLayout) root.findViewById(R.id.tabColor);
        adjustTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);
        rotateSeekBar = (VerticalSeekBar) root.findViewById(R.id.sbRotate);
        // Ranges: rotation 0 to 360 as passed to setRotation, size 0 to 440 as passed to setScale,
        // opacity 0 to 255; the colour bars keep whatever maximum the layout gives them.
        rotateSeekBar.setMax(360);
        sizeSeekBar = (VerticalSeekBar) root.findViewById(R.id.sbSize);
        sizeSeekBar.setMax(440);
        opacitySeekBar = (VerticalSeekBar) root.findViewById(R.id.sbOpacity);
        opacitySeekBar.setMax(255);
        redSeekBar = (VerticalSeekBar) root.findViewById(R.id.sbRed);
        greenSeekBar = (VerticalSeekBar) root.findViewById(R.id.sbGreen);
        blueSeekBar = (VerticalSeekBar) root.findViewById(R.id.sbBlue);
        ((TextView) root.findViewById(R.id.tvRemove)).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.tvApply)).setOnClickListener(this);
        return root;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mainActivity = (MainActivity) getActivity();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tabAdjust:
                // Tabs switch panels with INVISIBLE rather than GONE, so the hidden panel keeps
                // its space and the layout does not shift.
                adjustTab.setBackgroundResource(R.color.color_icon_chosen);
                colorTab.setBackgroundResource(android.R.color.transparent);
                adjustLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.INVISIBLE);
                return;
            case R.id.tabColor:
                adjustTab.setBackgroundResource(android.R.color.transparent);
                colorTab.setBackgroundResource(R.color.color_icon_chosen);
                adjustLayout.setVisibility(View.INVISIBLE);
                colorLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.tvApply:
                closeFragment();
                return;
            case R.id.tvRemove:
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle("Confirm");
                builder.setMessage("Do you want to remove this logo?");
                // With a null listener, No only closes the dialog and the logo stays.
                builder.setNegativeButton("No", null);
                // Yes hands this fragment to RemoveLogoListener, which deletes the logo and then
                // closes the editor.
                builder.setPositiveButton("Yes", new RemoveLogoListener(this));
                builder.show();
                return;
            default:
        }
    }


    public void onResume() {
        super.onResume();
        // Syncing on every resume keeps the bars matching whichever logo is current at that
        // moment.
        syncSeekBars();
    }


    /**
     * All six bars lose the listener first, so progress set while loading is never written back to
     * the logo; the null checks allow a call before onCreateView has found the bars.
     */
    public void syncSeekBars() {
        if (rotateSeekBar != null) {
            rotateSeekBar.setOnSeekBarChangeListener(null);
        }
        if (sizeSeekBar != null) {
            sizeSeekBar.setOnSeekBarChangeListener(null);
        }
        if (opacitySeekBar != null) {
            opacitySeekBar.setOnSeekBarChangeListener(null);
        }
        if (redSeekBar != null) {
            redSeekBar.setOnSeekBarChangeListener(null);
        }
        if (greenSeekBar != null) {
            greenSeekBar.setOnSeekBarChangeListener(null);
        }
        if (blueSeekBar != null) {
            blueSeekBar.setOnSeekBarChangeListener(null);
        }
        // sync seekbar from item logo
        if (!(elementController == null || elementController.currentLogo == null)) {
            if (rotateSeekBar != null) {
                rotateSeekBar.setMyProgress((int) elementController.currentLogo.getRotationDegrees());
            }
            int itemSize = elementController.currentLogo.getScale();
            if (sizeSeekBar != null) {
                sizeSeekBar.setMyProgress(itemSize);
            }
            if (opacitySeekBar != null) {
                opacitySeekBar.setMyProgress(elementController.currentLogo.getMyAlpha());
            }
            if (redSeekBar != null) {
                redSeekBar.setMyProgress(elementController.currentLogo.getRed());
            }
            if (greenSeekBar != null) {
                greenSeekBar.setMyProgress(elementController.currentLogo.getGreen());
            }
            if (blueSeekBar != null) {
                blueSeekBar.setMyProgress(elementController.currentLogo.getBlue());
            }
        }
        // Listeners come back only after every bar holds the logo's values, so the next user drag
        // is the first change applied.
        if (rotateSeekBar != null) {
            rotateSeekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        if (sizeSeekBar != null) {
            sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        if (opacitySeekBar != null) {
            opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        if (redSeekBar != null) {
            redSeekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        if (greenSeekBar != null) {
            greenSeekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        if (blueSeekBar != null) {
            blueSeekBar.setOnSeekBarChangeListener(seekBarListener);
        }
    }

    /**
     * Shows the template tab before hiding this fragment with a slide to the right;
     * RemoveLogoListener also calls this after deleting a logo.
     */
    public final void closeFragment() {
        mainActivity.showTemplateTab();
        FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
        ft.hide(this);
        ft.commit();
    }
}
