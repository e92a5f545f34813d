/*
 * Drives a panel of controls that edit the text element currently selected in a
 * RulerGridController: six vertical seek bars for rotation, scale, opacity and shadow, two swatch
 * lists for text and shadow colour, style, alignment and case buttons, a colour picker, and remove
 * and apply actions. The owner must assign elementController. onResume calls syncControls, which
 * loads the bars, swatch highlights and style buttons from the selected text with the seek-bar
 * listeners detached, then reattaches them. After that, each control writes straight to
 * elementController.currentText. Apply and remove both end in dismissFragment, which hides the
 * fragment and returns the activity to its template tab.
 */
package app.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.MainActivity;
import business.card.maker.scopic.customview.VerticalSeekBar;

import template.adapter.ColorAdapter;
import app.editor.RulerGridController;
import app.notify.model.BadgeState;
import app.ui.textsticker.ColorPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives clicks from every tab and button wired in onCreateView, and colours from
 * ColorPickerDialog through onColorPicked.
 */
public class TextControllerFragment extends Fragment implements View.OnClickListener, ColorPickerDialog.ColorPickedListener {

    /**
     * Set in onCreate from getActivity(). It is the context for the layout managers, adapters and
     * dialogs, and it is switched back to its template tab on dismiss.
     */
    public MainActivity activity;

    /**
     * Each tab click in onClick makes its own panel VISIBLE and the other two INVISIBLE.
     */
    public View adjustLayout, textLayout, shadowLayout;
    public LinearLayout adjustTab, textTab, shadowTab;

    /**
     * The bars are null until onCreateView runs, which is why syncControls checks each one before
     * touching it.
     */
    public VerticalSeekBar rotateSeekBar, sizeSeekBar, opacitySeekBar, radiusSeekBar, shadowXSeekBar, shadowYSeekBar;

    public RecyclerView textColorList, shadowColorList;
    public ColorAdapter textColorAdapter, shadowColorAdapter;
    /**
     * Position of the highlighted swatch in textColors or shadowColors, with -1 for none. Each is
     * set to -1 in onCreateView and otherwise changed only by selectTextColor or
     * selectShadowColor.
     */
    public int textColorIndex, shadowColorIndex;

    /**
     * Palette copied into both textColors and shadowColors in onCreateView. A colour's index here
     * is the position stored on the text through setPosOfTextColor and setPosOfShadowColor.
     */
    public Integer[] presetColors = new Integer[]  {
                                                        Color.parseColor("#000000"),
                                                        Color.parseColor("#FFFFFF"),
                                                        Color.parseColor("#680081"),
                                                        Color.parseColor("#9b00c5"),
                                                        Color.parseColor("#ce00fe"),
                                                        Color.parseColor("#f900e2"),

                                                        Color.parseColor("#c90080"),
                                                        Color.parseColor("#f700a7"),
                                                        Color.parseColor("#f70086"),
                                                        Color.parseColor("#DB0065"),
                                                        Color.parseColor("#980047"),
                                                        Color.parseColor("#B50032"),

                                                        Color.parseColor("#EA013F"),
                                                        Color.parseColor("#F71C68"),
                                                        Color.parseColor("#b71010"),
                                                        Color.parseColor("#d60707"),
                                                        Color.parseColor("#9d0909"),
                                                        Color.parseColor("#F87D3E"),

                                                        Color.parseColor("#B3400C"),
                                                        Color.parseColor("#a15e0a"),
                                                        Color.parseColor("#ec8714"),
                                                        Color.parseColor("#fac33a"),
                                                        Color.parseColor("#edac17"),
                                                        Color.parseColor("#9c720d"),

                                                        Color.parseColor("#94830d"),
                                                        Color.parseColor("#bab090"),
                                                        Color.parseColor("#7c755f"),
                                                        Color.parseColor("#ebce19"),
                                                        Color.parseColor("#fbe239"),
                                                        Color.parseColor("#fcfc3a"),

                                                        Color.parseColor("#eded1b"),
                                                        Color.parseColor("#afda15"),
                                                        Color.parseColor("#d6ff2b"),
                                                        Color.parseColor("#43ff42"),
                                                        Color.parseColor("#30cf29"),
                                                        Color.parseColor("#1e8b1b"),

                                                        Color.parseColor("#186f4d"),
                                                        Color.parseColor("#2aa977"),
                                                        Color.parseColor("#43feb2"),
                                                        Color.parseColor("#45fccc"),
                                                        Color.parseColor("#2ba98b"),
                                                        Color.parseColor("#1A705C"),

                                                        Color.parseColor("#1b6d72"),
                                                        Color.parseColor("#2ea4ab"),
                                                        Color.parseColor("#47effc"),
                                                        Color.parseColor("#43d7fe"),
                                                        Color.parseColor("#2b93ae"),
                                                        Color.parseColor("#196376"),

                                                        Color.parseColor("#2881b2"),
                                                        Color.parseColor("#3dbafd"),
                                                        Color.parseColor("#3995fe"),
                                                        Color.parseColor("#266abe"),
                                                        Color.parseColor("#16457b"),
                                                        Color.parseColor("#06123a"),

                                                        Color.parseColor("#5b00b2"),
                                                        Color.parseColor("#7f02f8"),
                                                        Color.parseColor("#9a14fe"),
                                                        Color.parseColor("#ebebeb"),
                                                        Color.parseColor("#d7d7d7"),
                                                        Color.parseColor("#c2c2c2"),

                                                        Color.parseColor("#959595"),
                                                        Color.parseColor("#636363"),
                                                        Color.parseColor("#363636")};
    /**
     * Each BadgeState holds one swatch. color carries the colour int and selected marks the
     * selected swatch.
     */
    public List<BadgeState> textColors, shadowColors;

    /**
     * On a swatch tap, writes that swatch's colour and its index to the selected text when a
     * controller is set and pos is below the list size. It then moves the highlight through
     * selectTextColor whether or not the text was changed.
     */
    public ColorAdapter.ColorSelectListener textColorListener = new ColorAdapter.ColorSelectListener() {
        @Override
        public void onColorSelected(int pos) {
            if (elementController != null && pos < textColors.size()) {
                elementController.currentText.setTextColor(textColors.get(pos).color);
                elementController.currentText.setPosOfTextColor(pos);
            }

            selectTextColor(pos);
        }
    };

    /**
     * Rebuilds the shadow from the current radius, X and Y bar positions plus the tapped colour,
     * so picking a colour keeps the shadow's geometry. The index is stored so that syncControls
     * can restore the highlight later.
     */
    public ColorAdapter.ColorSelectListener shadowColorListener = new ColorAdapter.ColorSelectListener() {
        @Override
        public void onColorSelected(int pos) {
            if (elementController != null && pos < shadowColors.size()) {
                elementController.currentText.setShadow(radiusSeekBar.getProgress(), shadowXSeekBar.getProgress(),
                        shadowYSeekBar.getProgress(), shadowColors.get(pos).color);
                elementController.currentText.setPosOfShadowColor(pos);
            }

            selectShadowColor(pos);
        }
    };

    public ImageView boldButton, italicButton, underlineButton;

    public RulerGridController elementController;

    /**
     * One listener is shared by all six bars. It tells them apart by identity and forwards the new
     * progress to the matching setter on the selected text.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes are ignored until an element controller is set and a text is selected.
            if (elementController != null && elementController.currentText != null) {
                // Black is used when the shadow list is empty, no swatch is selected or the stored
                // index is past its end.
                int currentShadowColor = Color.BLACK;
                if (!shadowColors.isEmpty() && shadowColorIndex >= 0 && shadowColorIndex < shadowColors.size()) {
                    currentShadowColor = shadowColors.get(shadowColorIndex).color;
                }

                // Rotation, scale and opacity receive the raw progress, bounded by the maxima set
                // in onCreateView: 360, 1580 and 255.
                if (seekBar == rotateSeekBar) {
                    elementController.currentText.setRotation(progress);
                }
                else if (seekBar == sizeSeekBar) {
                    elementController.currentText.setScale(progress);
                }
                else if (seekBar == opacitySeekBar) {
                    elementController.currentText.setOpacity(progress);
                }
                else if (seekBar == radiusSeekBar) {
                    // Each shadow bar replaces one of the three shadow values and reads the other
                    // two from their bars, so the shadow is always set whole. For example, moving
                    // radius to 7 while X is at 20 and Y at 25 calls setShadow(7, 20, 25, colour).
                    elementController.currentText.setShadow(progress, shadowXSeekBar.getProgress(),
                            shadowYSeekBar.getProgress(), currentShadowColor);
                }
                else if (seekBar == shadowXSeekBar) {
                    elementController.currentText.setShadow(radiusSeekBar.getProgress(), progress,
                            shadowYSeekBar.getProgress(), currentShadowColor);
                }
                else if (seekBar == shadowYSeekBar) {
                    elementController.currentText.setShadow(radiusSeekBar.getProgress(), shadowXSeekBar.getProgress(),
                            progress, currentShadowColor);
                }
            }
        }

        // Nothing happens at touch start or end, because every change is already applied in
        // onProgressChanged.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    // Lifecycle callback: refreshes the controls from the selected text.
    @Override
    public void onResume() {
        super.onResume();

        syncControls();
    }

    /**
     * Switches the activity back to its template tab and hides this fragment, rather than removing
     * it, so its views, swatch lists and indices are kept for the next time it is shown.
     */
    public final void dismissFragment() {
        activity.showTemplateTab();

        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        // Sets slide animations for enter and exit; the pop animations are 0, meaning none.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
        fragmentTransaction.hide(this);
        fragmentTransaction.commit();
    }

    /**
     * Loads every control from the selected text. With no controller or no selected text, the bars
     * and swatches keep their previous state and only the listeners are detached and reattached.
     */
    public void syncControls() {
        if (rotateSeekBar != null) {
            // Listeners are detached first, so that a progress change made while the values are
            // loaded is not handled by seekBarListener and written back to the text.
            rotateSeekBar.setOnSeekBarChangeListener(null);
        }
        if (sizeSeekBar != null) {
            sizeSeekBar.setOnSeekBarChangeListener(null);
        }
        if (opacitySeekBar != null) {
            opacitySeekBar.setOnSeekBarChangeListener(null);
        }
        if (radiusSeekBar != null) {
            radiusSeekBar.setOnSeekBarChangeListener(null);
        }
        if (shadowXSeekBar != null) {
            shadowXSeekBar.setOnSeekBarChangeListener(null);
        }
        if (shadowYSeekBar != null) {
            shadowYSeekBar.setOnSeekBarChangeListener(null);
        }

        if (elementController != null && elementController.currentText != null) {
            if (rotateSeekBar != null) {
                // The rotation value is cast to int for the bar, so a fractional value loses its
                // fraction; for example, 45.8 shows as 45.
                rotateSeekBar.setMyProgress((int) elementController.currentText.getRotationDegrees());
            }
            if (sizeSeekBar != null) {
                sizeSeekBar.setMyProgress(elementController.currentText.getScale());
            }
            if (opacitySeekBar != null) {
                opacitySeekBar.setMyProgress(elementController.currentText.getOpacity());
            }
            if (radiusSeekBar != null) {
                radiusSeekBar.setMyProgress(elementController.currentText.getShadowRadius());
            }
            if (shadowXSeekBar != null) {
                shadowXSeekBar.setMyProgress(elementController.currentText.getShadowX());
            }
            if (shadowYSeekBar != null) {
                shadowYSeekBar.setMyProgress(elementController.currentText.getShadowY());
            }

            // The stored swatch positions restore the highlights. A position equal to the current
            // index, or past the end of the list, is ignored by the select methods.
            selectTextColor(elementController.currentText.getPosOfTextColor());
            selectShadowColor(elementController.currentText.getPosOfShadowColor());
            updateStyleButtons();
        }

        // Listeners go back on after loading, including when nothing was selected, so that drags
        // by the user reach seekBarListener again.
        if (rotateSeekBar != null) {
            rotateSeekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        if (sizeSeekBar != null) {
            sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        if (opacitySeekBar != null) {
            opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        if (radiusSeekBar != null) {
            radiusSeekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        if (shadowXSeekBar != null) {
            shadowXSeekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        if (shadowYSeekBar != null) {
            shadowYSeekBar.setOnSeekBarChangeListener(seekBarListener);
        }
    }

    /**
     * Each button is highlighted when its flag is set on the overlay and made transparent
     * otherwise. A null button is skipped, and without a selected overlay all stay as they are.
     */
    public final void updateStyleButtons() {
        if (elementController.currentText == null) {
            return;
        }

        if (elementController.currentText.bold) {
            if (boldButton != null) {
                boldButton.setBackgroundResource(R.color.color_action_clicked);
            }
        } else {
            if (boldButton != null) {
                boldButton.setBackgroundResource(android.R.color.transparent);
            }
        }

        if (elementController.currentText.italic) {
            if (italicButton != null) {
                italicButton.setBackgroundResource(R.color.color_action_clicked);
            }
        } else {
            if (italicButton != null) {
                italicButton.setBackgroundResource(android.R.color.transparent);
            }
        }

        if (elementController.currentText.underlined) {
            if (underlineButton != null) {
                underlineButton.setBackgroundResource(R.color.color_action_clicked);
            }
        } else {
            if (underlineButton != null) {
                underlineButton.setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the panel, finds each control, sets the bar ranges, builds the two swatch
        // lists, and routes all click targets to onClick.
        View view = inflater.inflate(R.layout.fragment_text_controller, container,  false);

        adjustLayout = view.findViewById(R.id.layoutAdjust);
        textLayout = view.findViewById(R.id.layoutText);
        shadowLayout = view.findViewById(R.id.layoutShadow);

        adjustTab = (LinearLayout) view.findViewById(R.id.tabAdjust);
        textTab = (LinearLayout) view.findViewById(R.id.tabText);
        shadowTab = (LinearLayout) view.findViewById(R.id.tabShadow);

        adjustTab.setOnClickListener(this);
        textTab.setOnClickListener(this);
        shadowTab.setOnClickListener(this);

        rotateSeekBar = (VerticalSeekBar) view.findViewById(R.id.sbRotate);
        // Each maximum bounds the raw progress that seekBarListener hands to the text setter and
        // that syncControls loads back.
        rotateSeekBar.setMax(360);

        sizeSeekBar = (VerticalSeekBar) view.findViewById(R.id.sbSize);
        sizeSeekBar.setMax(1580);

        opacitySeekBar = (VerticalSeekBar) view.findViewById(R.id.sbOpacity);
        opacitySeekBar.setMax(255);

        radiusSeekBar = (VerticalSeekBar) view.findViewById(R.id.sbRadius);
        radiusSeekBar.setMax(20);

        shadowXSeekBar = (VerticalSeekBar) view.findViewById(R.id.sbShadowX);
        shadowXSeekBar.setMax(41);

        shadowYSeekBar = (VerticalSeekBar) view.findViewById(R.id.sbShadowY);
        shadowYSeekBar.setMax(41);

        ImageView alignLeftButton = (ImageView) view.findViewById(R.id.imgvAlignLeft);
        ImageView alignCenterButton = (ImageView) view.findViewById(R.id.imgvAlignCenter);
        ImageView alignRightButton = (ImageView) view.findViewById(R.id.imgvAlignRight);

        boldButton = (ImageView) view.findViewById(R.id.imgvBold);
        italicButton = (ImageView) view.findViewById(R.id.imgvItalic);
        underlineButton = (ImageView) view.findViewById(R.id.imgvUnderline);

        alignLeftButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignRightButton.setOnClickListener(this);

        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);

        ImageView upperCaseButton = (ImageView) view.findViewById(R.id.imgvUpperCase);
        ImageView lowerCaseButton = (ImageView) view.findViewById(R.id.imgvLowerCase);

        upperCaseButton.setOnClickListener(this);
        lowerCaseButton.setOnClickListener(this);

        textColorList = (RecyclerView) view.findViewById(R.id.rvTextColor);
        // Swatches scroll horizontally. activity is already set here, because onCreate runs before
        // onCreateView.
        textColorList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        shadowColorList = (RecyclerView) view.findViewById(R.id.rvShadowColor);
        shadowColorList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // Swatch size is the selector height minus one item margin, truncated to int. For example,
        // 56.0 px and 8.0 px give 48.
        int colorItemSize = (int) (getResources().getDimension(R.dimen.root_color_selector_height)
                                    - getResources().getDimension(R.dimen.margin_item));
        textColors = new ArrayList<BadgeState>();
        shadowColors = new ArrayList<BadgeState>();

        // Each palette colour gets its own BadgeState in each list, so selecting a text colour
        // does not mark the same swatch in the shadow list.
        for (int preColor : presetColors) {
            BadgeState textBadgeState = new BadgeState();
            textBadgeState.selected = false;
            textBadgeState.color = preColor;
            textColors.add(textBadgeState);

            BadgeState shadowBadgeState = new BadgeState();
            shadowBadgeState.selected = false;
            shadowBadgeState.color = preColor;
            shadowColors.add(shadowBadgeState);
        }

        textColorAdapter = new ColorAdapter(activity, textColors, colorItemSize);
        shadowColorAdapter = new ColorAdapter(activity, shadowColors, colorItemSize);

        // Swatch taps come back to this fragment through these two listeners.
        textColorAdapter.colorSelectListener = textColorListener;
        shadowColorAdapter.colorSelectListener = shadowColorListener;

        textColorList.setAdapter(textColorAdapter);
        shadowColorList.setAdapter(shadowColorAdapter);

        // Both indices start at -1, so the first select call has no previous swatch to clear.
        textColorIndex = -1;
        shadowColorIndex = -1;

        ImageView textColorPickerButton = (ImageView) view.findViewById(R.id.imgvShowTextColorPicker);
        textColorPickerButton.setOnClickListener(this);

        TextView removeButton = (TextView) view.findViewById(R.id.tvRemove);
        removeButton.setOnClickListener(this);

        TextView applyButton = (TextView) view.findViewById(R.id.tvApply);
        applyButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast ties this fragment to MainActivity, whose showTemplateTab and support fragment
        // manager dismissFragment uses.
        activity = (MainActivity) getActivity();
    }

    // The colour picked in the dialog goes to the selected text.
    @Override
    public void onColorPicked(int color) {
        if (elementController != null && elementController.currentText != null) {
            // Only the colour changes. The stored swatch position and the highlighted swatch stay
            // as they were.
            elementController.currentText.setTextColor(color);
        }
    }

    /**
     * Shadow counterpart of selectTextColor with the same guards.
     */
    public void selectShadowColor(int pos) {
        if (shadowColors == null || shadowColors.isEmpty() || shadowColorIndex >= shadowColors.size()
                || pos >= shadowColors.size()) {
            return;
        }

        // Selecting the swatch that is already highlighted does nothing, so repeated syncControls
        // calls cause no extra adapter refreshes.
        if (pos == shadowColorIndex) {
            return;
        }

        // When a swatch was highlighted, its flag is cleared and the adapter's deselect is called
        // for it before the new swatch is marked.
        if (shadowColorIndex != -1) {
            shadowColors.get(shadowColorIndex).selected = false;
            shadowColorAdapter.deselect(shadowColorIndex);
        }

        // A pos of -1 leaves no swatch highlighted, and -1 is still stored as the index.
        if (pos != -1)  {
            shadowColors.get(pos).selected = true;
            shadowColorAdapter.notifyItemChanged(pos);
        }

        shadowColorIndex = pos;
    }

    /**
     * Moves the text swatch highlight to pos, where -1 clears it. It returns unchanged when the
     * list is null or empty, when the current index or pos is past the end, or when pos already is
     * the current index. For example, with index 3 and pos 5, item 3 is cleared through the
     * adapter, item 5 is marked and refreshed, and 5 is stored. With index 3 and pos -1, only item
     * 3 is cleared.
     */
    public void selectTextColor(int pos) {
        if (textColors == null || textColors.isEmpty() || textColorIndex >= textColors.size()
                || pos >= textColors.size()) {
            return;
        }

        if (pos == textColorIndex) {
            return;
        }

        // The old swatch's flag is cleared and redrawn before the new one is set, so the old
        // highlight is dropped first.
        if (textColorIndex != -1) {
            textColors.get(textColorIndex).selected = false;
            textColorAdapter.deselect(textColorIndex);
        }

        if (pos != -1)  {
            textColors.get(pos).selected = true;
            textColorAdapter.notifyItemChanged(pos);
        }

        textColorIndex = pos;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id to the remove and apply actions, tab switching, the colour picker,
        // and the alignment, style and case buttons.
        switch (v.getId()) {
            case R.id.tvRemove: {
                // Removal waits for confirmation. No only closes the dialog, while Yes runs
                // RemoveTextListener, which deletes the text and dismisses this fragment.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Confirm");
                builder.setMessage("Do you want to remove this text?");
                builder.setNegativeButton("No", null);
                builder.setPositiveButton("Yes", new RemoveTextListener(this));
                builder.show();
                break;
            }
            // Apply only closes the panel, because every edit was already written to the text as
            // it was made.
            case R.id.tvApply: {
                dismissFragment();
                break;
            }
            case R.id.tabAdjust: {
                // Each tab highlights itself, clears the other two tabs, and shows only its own
                // panel.
                adjustTab.setBackgroundResource(R.color.color_icon_chosen);
                textTab.setBackgroundResource(android.R.color.transparent);
                shadowTab.setBackgroundResource(android.R.color.transparent);

                adjustLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.INVISIBLE);
                shadowLayout.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.tabText: {
                adjustTab.setBackgroundResource(android.R.color.transparent);
                textTab.setBackgroundResource(R.color.color_icon_chosen);
                shadowTab.setBackgroundResource(android.R.color.transparent);

                adjustLayout.setVisibility(View.INVISIBLE);
                textLayout.setVisibility(View.VISIBLE);
                shadowLayout.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.tabShadow: {
                adjustTab.setBackgroundResource(android.R.color.transparent);
                textTab.setBackgroundResource(android.R.color.transparent);
                shadowTab.setBackgroundResource(R.color.color_icon_chosen);

                adjustLayout.setVisibility(View.INVISIBLE);
                textLayout.setVisibility(View.INVISIBLE);
                shadowLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.imgvShowTextColorPicker: {
                // The picker reports back through onColorPicked. When a text is selected, its
                // content and font are shown in the preview.
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(activity);
                colorPickerDialog.colorPickedListener = this;

                if (elementController != null && elementController.currentText != null) {
                    String currentText = elementController.currentText.getText();
                    colorPickerDialog.previewText.setText(currentText);
                    Typeface tf = elementController.currentText.getFont();
                    colorPickerDialog.previewText.setTypeface(tf);
                }

                // The dialog is shown even when no text is selected, with the preview left as the
                // dialog set it up.
                colorPickerDialog.dialog.show();
                break;
            }
            case R.id.imgvAlignLeft: {
                if (elementController.currentText != null) {
                    // Alignment uses the relative START and END gravities rather than LEFT and
                    // RIGHT, so the two swap in a right-to-left layout.
                    elementController.currentText.setTextAlign(Gravity.START);
                }

                break;
            }
            case R.id.imgvAlignCenter: {
                if (elementController.currentText != null) {
                    elementController.currentText.setTextAlign(Gravity.CENTER);
                }

                break;
            }
            case R.id.imgvAlignRight: {
                if (elementController.currentText != null) {
                    elementController.currentText.setTextAlign(Gravity.END);
                }

                break;
            }
            case R.id.imgvBold: {
                if (elementController.currentText != null) {
                    // Toggles bold while keeping italic, using one of four style calls. Bold with
                    // italic becomes italic, bold alone becomes plain, italic alone becomes
                    // bold-italic, and plain becomes bold.
                    if (elementController.currentText.bold) {
                        if (elementController.currentText.italic) {
                            elementController.currentText.applyItalic();
                        } else {
                            elementController.currentText.clearStyle();
                        }
                    } else {
                        if (elementController.currentText.italic) {
                            elementController.currentText.applyBoldItalic();
                        } else {
                            elementController.currentText.applyBold();
                        }
                    }
                }

                // Redraws the three style buttons from the text's flags after the change.
                updateStyleButtons();
                break;
            }
            case R.id.imgvItalic: {
                if (elementController.currentText != null) {
                    // Mirror of the bold case: italic is toggled and bold is kept, so bold with
                    // italic becomes bold and bold alone becomes bold-italic.
                    if (elementController.currentText.italic) {
                        if (elementController.currentText.bold) {
                            elementController.currentText.applyBold();
                        } else {
                            elementController.currentText.clearStyle();
                        }
                    } else {
                        if (elementController.currentText.bold) {
                            elementController.currentText.applyBoldItalic();
                        } else {
                            elementController.currentText.applyItalic();
                        }
                    }
                }

                updateStyleButtons();
                break;
            }
            case R.id.imgvUnderline: {
                if (elementController.currentText != null) {
                    // Underline is toggled on its own, apart from bold and italic.
                    if (elementController.currentText.underlined) {
                        elementController.currentText.removeUnderline();
                    } else {
                        elementController.currentText.applyUnderline();
                    }
                }

                updateStyleButtons();
                break;
            }
            case R.id.imgvUpperCase: {
                if(elementController != null &&  elementController.currentText != null) {
                    // The case buttons check the controller as well as the selection before
                    // converting the text.
                    elementController.currentText.toUpperCase();
                }

                break;
            }
            case R.id.imgvLowerCase: {
                if(elementController != null &&  elementController.currentText != null) {
                    elementController.currentText.toLowerCase();
                }

                break;
            }
        }
    }
}
