/*
 * Provides the controls panel for the editor's selected item: four arrow images nudge it, two
 * images center it horizontally or vertically, one toggles the ruler lines, a button duplicates it
 * and a close image hides the panel. The editor field must be assigned from outside; while it or
 * its selectedItem is null, the move, center and grid controls do nothing. Arrow presses go
 * through touchRepeater's inner click listener, and every other control goes to onClick. The
 * selected item is handled as a BitmapSymbol when it is one and as a TextStickerView otherwise.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.MainActivity;

import app.editor.RepeatTouchListener;
import app.editor.RulerGridController;
import app.ui.textsticker.BitmapSymbol;
import app.ui.textsticker.TextStickerView;
import app.util.AppUtils;

public class MoveFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned from outside the fragment and supplies both the selected item and the two ruler
     * views; each use in this class checks it for null first.
     */
    public RulerGridController editor;
    /**
     * Taken from getActivity() in onCreate, so it is null until onCreate runs, and the cast fails
     * if the host is not a MainActivity.
     */
    public MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_move, container, false);

        ImageView imgvForwardX = (ImageView) view.findViewById(R.id.imgvForwardX);
        ImageView imgvForwardY = (ImageView) view.findViewById(R.id.imgvForwardY);
        ImageView imgvBackwardX = (ImageView) view.findViewById(R.id.imgvBackwardX);
        ImageView imgvBackwardY = (ImageView) view.findViewById(R.id.imgvBackwardY);
        ImageView imgvClose = (ImageView) view.findViewById(R.id.imgvClose);

        // The arrow images get the touch listener instead of a click listener, so their presses
        // reach the inner onClick of touchRepeater rather than this fragment's onClick.
        imgvForwardX.setOnTouchListener(touchRepeater);
        imgvForwardY.setOnTouchListener(touchRepeater);
        imgvBackwardX.setOnTouchListener(touchRepeater);
        imgvBackwardY.setOnTouchListener(touchRepeater);
        imgvClose.setOnClickListener(this);

        ImageView imgvCenterX = (ImageView) view.findViewById(R.id.imgvCenterX);
        ImageView imgvCenterY = (ImageView) view.findViewById(R.id.imgvCenterY);
        ImageView imgvShowGrid = (ImageView) view.findViewById(R.id.imgvShowGrid);

        imgvCenterX.setOnClickListener(this);
        imgvCenterY.setOnClickListener(this);
        imgvShowGrid.setOnClickListener(this);

        FrameLayout btnDuplicate = (FrameLayout) view.findViewById(R.id.btnDuplicate);
        btnDuplicate.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgvCenterX:
                // Any selection that is not a BitmapSymbol goes through the TextStickerView cast,
                // so a selection must be one of those two types.
                if (editor != null && editor.selectedItem != null)
                    if (editor.selectedItem instanceof BitmapSymbol)
                        ((BitmapSymbol) editor.selectedItem).centerHorizontally();
                    else ((TextStickerView) editor.selectedItem).centerHorizontally();
                break;
            case R.id.imgvCenterY:
                if (editor != null && editor.selectedItem != null)
                    if (editor.selectedItem instanceof BitmapSymbol)
                        ((BitmapSymbol) editor.selectedItem).centerVertically();
                    else ((TextStickerView) editor.selectedItem).centerVertically();
                break;
            case R.id.imgvShowGrid:
                if (editor != null) {
                    // hide the rulers if any is shown, else show both
                    boolean isVisible = AppUtils.isViewVisible(editor.frontRuleLine) ||
                            AppUtils.isViewVisible(editor.backRuleLine);
                    if (isVisible) {
                        editor.hideRulers();
                    } else {
                        // The show branch needs both ruler views; if either is null, the press
                        // changes nothing.
                        if (editor.frontRuleLine != null && editor.backRuleLine != null) {
                            if (!AppUtils.isViewVisible(editor.frontRuleLine))
                                editor.frontRuleLine.setVisibility(View.VISIBLE);
                            if (!AppUtils.isViewVisible(editor.backRuleLine))
                                editor.backRuleLine.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case R.id.imgvClose: {
                // Hiding rather than removing keeps this fragment and its views in the manager, so
                // it can be shown again with its listeners still attached; the two zeros set no
                // animation for popping.
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
                transaction.hide(this);
                transaction.commit();
                break;
            }
            case R.id.btnDuplicate:
                // Unlike the other controls this one does not consult editor; the activity decides
                // what gets duplicated.
                if (activity != null)
                    activity.duplicateSelectedElement();
                break;
        }
    }

    /**
     * Shared by all four arrow images; the inner listener tells them apart by view id and steps
     * the selected item by 2 along one axis, positive for the forward images and negative for the
     * backward ones, e.g. one press on the backward Y image calls moveY(-2).
     */
    public RepeatTouchListener touchRepeater = new RepeatTouchListener(500, 100, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgvForwardX:
                    if (editor != null && editor.selectedItem != null)
                        if (editor.selectedItem instanceof BitmapSymbol)
                            ((BitmapSymbol) editor.selectedItem).moveX(2);
                        else ((TextStickerView) editor.selectedItem).moveX(2);
                    break;
                case R.id.imgvForwardY:
                    if (editor != null && editor.selectedItem != null)
                        if (editor.selectedItem instanceof BitmapSymbol)
                            ((BitmapSymbol) editor.selectedItem).moveY(2);
                        else ((TextStickerView) editor.selectedItem).moveY(2);
                    break;
                case R.id.imgvBackwardX:
                    if (editor != null && editor.selectedItem != null)
                        if (editor.selectedItem instanceof BitmapSymbol)
                            ((BitmapSymbol) editor.selectedItem).moveX(-2);
                        else ((TextStickerView) editor.selectedItem).moveX(-2);
                    break;
                case R.id.imgvBackwardY:
                    if (editor != null && editor.selectedItem != null)
                        if (editor.selectedItem instanceof BitmapSymbol)
                            ((BitmapSymbol) editor.selectedItem).moveY(-2);
                        else ((TextStickerView) editor.selectedItem).moveY(-2);
                    break;
            }
        }
    });

}
