/*
 * Shows a text editor for the element controller's current text. onResume fills the field and
 * raises the keyboard, onPause lowers it, Apply passes the typed text to listener and removes the
 * fragment, and Cancel removes it without calling the listener. Because both buttons remove rather
 * than hide, each edit uses a fresh instance.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.MainActivity;
import business.card.maker.scopic.activity.StartActivity;

import app.editor.RulerGridController;
import app.util.AppUtils;

public class EditTextFragment extends Fragment implements View.OnClickListener {
    public MainActivity mainActivity;
    public RulerGridController elementController;
    /**
     * Called only on Apply; when null, Apply just closes the editor.
     */
    public OnTextApplyListener listener;
    public EditText editText;
    public LinearLayout actionButtons;

    @Override
    public void onPause() {
        // The keyboard is hidden through whichever view holds focus in the activity; with no
        // focused view or window token it is left as it is.
        if (mainActivity != null) {
            InputMethodManager inputManager = (InputMethodManager) mainActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                if (mainActivity.getCurrentFocus() != null
                        && mainActivity.getCurrentFocus().getWindowToken() != null) {
                    inputManager.hideSoftInputFromWindow(mainActivity
                                    .getCurrentFocus().getWindowToken(),
                            0);
                }
            }

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            if (editText != null) {
                if (elementController != null) {
                    // The placeholder text becomes an empty field so the user need not delete it;
                    // any other text is copied in for editing.
                    if ((elementController.currentText.getText()).equals("DOUBLE TAP TO EDIT TEXT")) {
                        editText.setText("");
                    } else {
                        editText.setText(elementController.currentText.getText());
                    }
                }
                InputMethodManager inputMethodManager = (InputMethodManager) mainActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText,
                        InputMethodManager.SHOW_IMPLICIT);
                // Puts the cursor after the last character so typing appends to the text.
                editText.setSelection(editText.getText().length());
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionButtons
                        .getLayoutParams();
                // On small screens the action buttons get a right margin equal to the navigation
                // bar width, keeping them clear of a side bar; a width of 0 leaves the margins
                // unchanged.
                if (StartActivity.isSmallScreen) {
                    int navBarWidth = AppUtils.getNavigationBarWidth(mainActivity);
                    if (navBarWidth > 0) {
                        layoutParams.setMargins(0, 0, navBarWidth, 0);
                    }
                }
            }
        }
    }

    public void closeEditor() {
        FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom, 0, 0);
        ft.remove(this);
        ft.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_text, container,
                false);
        TextView cancelButton, applyButton;
        cancelButton = root.findViewById(R.id.tvCancel);
        cancelButton.setOnClickListener(this);
        applyButton = root.findViewById(R.id.tvApply);
        applyButton.setOnClickListener(this);
        editText = root.findViewById(R.id.edtCurrent);
        // Focus is requested here so the showSoftInput call in onResume has a focused target.
        editText.requestFocus();
        actionButtons = root.findViewById(R.id.llActionButton);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel: {
                closeEditor();
                break;
            }
            case R.id.tvApply: {
                // The listener gets the text before the fragment is removed; the transaction that
                // follows matches closeEditor's.
                if (listener != null) {
                    listener.onTextApplied(editText.getText().toString());
                }
                FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom, 0, 0);
                ft.remove(this);
                ft.commit();
                break;
            }
            default:
                break;
        }
        // Runs after either button and after any other click.
        if (StartActivity.isSmallScreen) {
            AppUtils.hideNavigationBar(mainActivity);
        }
    }

    /**
     * Receives the field's text when Apply is pressed.
     */
    public interface OnTextApplyListener {
        void onTextApplied(String text);
    }
}
