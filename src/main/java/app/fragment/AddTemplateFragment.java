/*
 * Lets the user build a two-sided card template from gallery images. Each add button records the
 * side in pickingSide and opens a picker; onActivityResult copies the chosen image into that
 * side's temporary file and sends it to CropActivity, and the crop result sets the side's path and
 * refreshes the previews. frontPhotoPath and backPhotoPath are the state every action reads, and
 * an empty string means the side has no image. Swap and duplicate rearrange those paths and files,
 * OK hands both paths to the edit panel's listener only when both sides are filled, and dismiss
 * clears both sides before hiding.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.CropActivity;
import business.card.maker.scopic.activity.MainActivity;
import business.card.maker.scopic.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.editor.EditPanel;
import d.b.a.c_2;
import d.b.a.v.b_2;
import app.util.AppUtils;

public class AddTemplateFragment extends Fragment implements View.OnClickListener {
    public MainActivity mainActivity;
    public EditPanel editPanel;
    /**
     * Set once in onCreate to fixed files in the app's files directory, so every pick for a side
     * overwrites the same file; a swap exchanges which side owns which file.
     */
    public File frontPhotoFile, backPhotoFile;
    /**
     * 0 until an add button is pressed, then 1 for front and 2 for back; edit and onActivityResult
     * treat any value other than 1 as the back side.
     */
    public int pickingSide = 0;

    /**
     * After a crop each holds the absolute path of its side's photo file.
     */
    public String frontPhotoPath = "", backPhotoPath = "";
    public ImageView frontRemoveView, backRemoveView;
    public ImageView frontPreview, backPreview;

    /**
     * Only a side with a non-empty path is touched: it gets its image loaded, its preview made
     * clickable and its remove button shown.
     */
    public final void updatePreview() {
        // A time-stamped signature forces a fresh load instead of a cached image
        if (!frontPhotoPath.equals("")) {
            AppUtils.imageLoader(mainActivity).a(frontPhotoPath)
                    .a_7(new b_2(frontPhotoPath + System.currentTimeMillis())).a(frontPreview);
            frontPreview.setClickable(true);
            frontRemoveView.setVisibility(View.VISIBLE);
        }
        if (!backPhotoPath.equals("")) {
            AppUtils.imageLoader(mainActivity).a(backPhotoPath)
                    .a_7(new b_2(backPhotoPath + System.currentTimeMillis()))
                    .a(backPreview);
            backPreview.setClickable(true);
            backRemoveView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears both sides first, so the next showing starts empty, then hides rather than removes
     * the fragment, keeping this instance for reuse; the hide runs only while a fragment is
     * registered under the tag add_template.
     */
    public void dismiss() {
        clearPhoto(1);
        clearPhoto(2);
        if (mainActivity != null) {
            if (mainActivity.getSupportFragmentManager().findFragmentByTag("add_template") != null) {
                FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom, 0, 0);
                ft.hide(this);
                ft.commit();
            }
        }
    }

    /**
     * Sends the current side's temporary file to CropActivity under request code 3 with the
     * template flag set, so the result comes back to case 3 of onActivityResult.
     */
    public final void edit() {
        Intent intent = new Intent(mainActivity,
                CropActivity.class);
        if (pickingSide == 1) {
            intent.putExtra("filePath", frontPhotoFile.getPath());
        } else {
            intent.putExtra("filePath", backPhotoFile.getPath());
        }
        intent.putExtra("template", true);
        startActivityForResult(intent, 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_template, container, false);
        ImageView btnBack, btnOK, imgvAddFront, imgvAddBack, imgvSwitchPreview, imgvDuplicatePreview;
        btnBack = rootView.findViewById(R.id.imgvBack);
        btnBack.setOnClickListener(this);
        btnOK = rootView.findViewById(R.id.imgvOK);
        btnOK.setOnClickListener(this);
        frontRemoveView = rootView.findViewById(R.id.imgvRemoveFront);
        frontRemoveView.setOnClickListener(this);
        backRemoveView = rootView.findViewById(R.id.imgvRemoveBack);
        backRemoveView.setOnClickListener(this);
        frontPreview = rootView.findViewById(R.id.imgvFrontPreview);
        backPreview = rootView.findViewById(R.id.imgvBackPreview);
        imgvAddFront = rootView.findViewById(R.id.imgvAddFront);
        imgvAddFront.setOnClickListener(this);
        imgvAddBack = rootView.findViewById(R.id.imgvAddBack);
        imgvAddBack.setOnClickListener(this);
        imgvSwitchPreview = rootView.findViewById(R.id.imgvSwitchPreview);
        imgvSwitchPreview.setOnClickListener(this);
        imgvDuplicatePreview = rootView.findViewById(R.id.imgvDuplicatePreview);
        imgvDuplicatePreview.setOnClickListener(this);
        // One call runs on a new background thread while the next runs at once on the UI thread,
        // so the two can overlap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                c_2.a(mainActivity).a();
            }
        }).start();
        c_2.a(mainActivity).b();
        // rlRoot gets this listener although onClick has no case for it, so a tap there only runs
        // the navigation bar check at the top of onClick.
        LinearLayout rlRoot = rootView.findViewById(R.id.rlRoot);
        rlRoot.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by request code alone: 1 is the gallery pick from the add buttons
        // and 3 is the crop started by edit.
        switch (requestCode) {
            case 1: {
                // Any failure here, including a null data intent, lands in the catch and leaves
                // the side unchanged, so the crop is never started.
                try {
                    InputStream inputStream = mainActivity.getContentResolver().openInputStream(
                            data.getData()); // getting stream from the selected image
                    FileOutputStream outputPhotoFile;
                    // The picked content is copied into the side's own file because edit hands
                    // CropActivity a file path, not the picker's URI.
                    if (pickingSide == 1) {
                        outputPhotoFile = new FileOutputStream(frontPhotoFile);
                    } else {
                        outputPhotoFile = new FileOutputStream(backPhotoFile);
                    }
                    AppUtils.copyStream(inputStream, outputPhotoFile); // copying the selected image stream to our local app stream

                    outputPhotoFile.close(); // close the output stream
                    inputStream.close();
                    edit();
                } catch (Exception ignored) {
                }
                break;
            }
            case 3: {
                // A null intent or an empty filePath extra leaves the side as it was.
                if (data == null) {
                    return;
                }
                String path = data.getStringExtra("filePath");
                if (path.length() == 0) {
                    return;
                }
                // The path is set to the side's own photo file, not to the returned filePath, so
                // the preview shows whatever that file now holds.
                if (pickingSide == 1) {
                    frontPhotoPath = frontPhotoFile.getAbsolutePath();
                } else {
                    backPhotoPath = backPhotoFile.getAbsolutePath();
                }
                updatePreview();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        frontPhotoFile = new File(mainActivity.getFilesDir(), "temp_photo_front.jpg");
        backPhotoFile = new File(mainActivity.getFilesDir(), "temp_photo_back.jpg");
    }

    /**
     * 1 clears the front and any other value clears the back.
     */
    public final void clearPhoto(int side) {
        if (side == 1) {
            c_2
                    .a(mainActivity, "temp_photo_front.jpg")
                    .deleteOnExit();
            c_2.a(this)
                    .a(frontPreview);
            frontPreview.setClickable(false);
            frontRemoveView.setVisibility(View.INVISIBLE);
            // An empty path is what the OK, swap and duplicate branches read as a side with no
            // image.
            frontPhotoPath = "";
        } else {
            c_2
                    .a(mainActivity, "temp_photo_back.jpg")
                    .deleteOnExit();
            c_2.a(this)
                    .a(backPreview);
            backPreview.setClickable(false);
            backRemoveView.setVisibility(View.INVISIBLE);
            backPhotoPath = "";
        }
    }

    @Override
    public void onClick(View v) {
        if (mainActivity != null) {
            if (StartActivity.isSmallScreen) {
                AppUtils.hideNavigationBar(mainActivity);
            }
        }
        switch (v.getId()) {
            case R.id.imgvBack:
                dismiss();
                break;
            case R.id.imgvRemoveFront: {
                clearPhoto(1);
                break;
            }
            case R.id.imgvRemoveBack: {
                clearPhoto(2);
                break;
            }
            case R.id.imgvAddFront: {
                // pickingSide must be set before the picker opens, because the result carries no
                // side of its own and onActivityResult reads this field.
                pickingSide = 1;
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.imgvAddBack: {
                pickingSide = 2;
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.imgvOK: {
                // Both sides must be filled and a listener attached, otherwise the tap does
                // nothing and the fragment stays open; the paths reach the listener before dismiss
                // empties them.
                if (!frontPhotoPath.equals("") && !backPhotoPath.equals("")) {
                    if (editPanel != null) {
                        if (editPanel.listener != null) {
                            editPanel.listener.onTemplateChanged(frontPhotoPath, backPhotoPath, false, -1);
                            dismiss();
                        }
                    }
                }
                break;
            }
            case R.id.imgvSwitchPreview: {
                // Example: with only the front set, the swap leaves front empty and back holding
                // the old front path, so the front is cleared below and the back reloaded.
                String t = frontPhotoPath;
                frontPhotoPath = backPhotoPath;
                backPhotoPath = t;
                // Each side keeps its image in its own file, so the files swap with the paths.
                File f = frontPhotoFile;
                frontPhotoFile = backPhotoFile;
                backPhotoFile = f;
                // After a swap a side can end up empty, and updatePreview would leave its old
                // image showing, so it is cleared explicitly.
                if (frontPhotoPath.equals("")) {
                    clearPhoto(1);
                }
                if (backPhotoPath.equals("")) {
                    clearPhoto(2);
                }
                updatePreview();
                break;
            }
            case R.id.imgvDuplicatePreview: {
                // The one filled side's image is copied into the other side's file; nothing
                // happens when both or neither are set, or when the copy fails.
                boolean hasFront = !frontPhotoPath.equals("");
                boolean hasBack = !backPhotoPath.equals("");
                if (hasFront || hasBack) {
                    if (hasFront && hasBack) {
                        return;
                    }
                    try {
                        if (hasFront) {
                            // Example: with only the front set, its image is copied into
                            // backPhotoFile and backPhotoPath becomes that file's absolute path.
                            AppUtils.copyFile(frontPhotoPath, backPhotoFile.getAbsolutePath());
                            backPhotoPath = backPhotoFile.getAbsolutePath();
                        } else {
                            AppUtils.copyFile(backPhotoPath, frontPhotoFile.getAbsolutePath());
                            frontPhotoPath = frontPhotoFile.getAbsolutePath();
                        }
                    } catch (IOException ignored) {
                    }
                    updatePreview();
                }
            }
        }
    }
}
