/*
 * Runs a two-sided design editor: a front and a back canvas hold movable text, logo, symbol and
 * line elements over either a solid color or an image background, with a tab bar, side panels,
 * in-app purchases and draft save, load and export. Whichever of frontLayout and backLayout is
 * visible decides which side every add, color, contrast and photo action targets, and elements
 * record that side as 8 for front or 7 for back. The board size is only known in the first layout
 * callback set up in onCreate, and elements and rulers are built at twice that size. SaveDraftTask
 * writes config.json plus copied images, LoadDraftTask reads them back, LoadBackgroundTask and
 * LoadPickedImageTask load background images, and ExportTask writes both sides as PNG files and
 * then opens the gallery.
 */
package business.card.maker.scopic.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import business.card.maker.scopic.R;
import business.card.maker.scopic.clayout.ExportLayout;
import business.card.maker.scopic.customview.ColorPicker;
import business.card.maker.scopic.customview.RuleGridLine;

import app.ads.InterstitialAdManager;
import app.editor.EditPanel;
import app.editor.ElementData;
import app.editor.ImageElementData;
import app.editor.PurchaseStore;
import app.editor.Refreshable;
import app.editor.RulerGridController;
import app.editor.TextElementData;
import app.fragment.AddTemplateFragment;
import app.fragment.EditTextFragment;
import app.fragment.LineControllerFragment;
import app.fragment.LineStoreFragment;
import app.fragment.LogoEditorFragment;
import app.fragment.MoreLogoFragment;
import app.fragment.MoreSymbolFragment;
import app.fragment.MoveFragment;
import app.fragment.ShopFragment;
import app.fragment.SymbolControllerFragment;
import app.fragment.TemplateFragment;
import app.fragment.TextControllerFragment;
import app.listener.NameConfirmListener;
import app.listener.RatingCallback;
import app.listener.SaveAdCallback;
import app.listener.SaveChoiceListener;
import app.listener.StartupRunnable;
import app.util.DraftPaths;
import app.ui.textsticker.BitmapSymbol;
import app.ui.textsticker.ExitDialog;
import app.ui.textsticker.NameInputDialog;
import app.ui.textsticker.SaveDialog;
import app.ui.textsticker.SymbolBase;
import app.ui.textsticker.TextStickerView;

import com.google.android.billing.IabHelper;

import d.c.b.a.c_2;
import d.c.b.a.d_2;

import helpers.Logger;
import app.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * main screen: drawing user template and exporting.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
        EditPanel.EditPanelListener, TextStickerView.DoubleTapListener, EditTextFragment.OnTextApplyListener, Refreshable {

    public FrameLayout templateTab;
    public TextView titleView;
    public PurchaseStore purchaseStore;
    public EditPanel editPanel;
    /**
     * Folder of the current draft. startSaveDraft sets it, and SaveDraftTask uses it for the
     * copied background images, the thumbnail and config.json.
     */
    public String projectFolder;
    public ImageView switchButton;
    /**
     * Draft name taken from the start intent when a draft is continued. openNameDialog offers it
     * as the default name and falls back to the current time in milliseconds when it is null.
     */
    public String projectName;
    public LinearLayout solidAdjustLayout;
    /**
     * boardWidth and boardHeight are the edit area's size in pixels, fixed in the first layout
     * callback of onCreate. New elements, rulers and draft loading all work at twice these values.
     */
    public int boardWidth;
    public LinearLayout templatePreviewLayout;
    public int boardHeight;
    public LinearLayout frontSolidLayout;
    /**
     * A board-sized bitmap filled with black. It is tinted with the contrast factor and overlaid
     * on a side's background image. It exists only when both board sizes were positive in the
     * layout callback, and ExportTask recycles it.
     */
    public Bitmap contrastMask;
    public LinearLayout backSolidLayout;
    /**
     * backBitmap and frontBitmap are the decoded background images, filled by the loading tasks
     * and used as the base for every contrast overlay. ExportTask recycles both when it finishes.
     */
    public Bitmap backBitmap;
    public LinearLayout frontPreviewLayout;
    public Bitmap frontBitmap;
    public LinearLayout backPreviewLayout;
    /**
     * Product ids used for billing queries. The list is filled only after billing setup succeeds,
     * and inventoryListener reuses it to store prices.
     */
    public ArrayList<String> skuList;
    public View frontSolidColorView;
    public View backSolidColorView;
    public ImageView frontPreviewImage;
    public ImageView backPreviewImage;
    public ExportLayout backLayout;
    public ExportLayout frontLayout;
    public ColorPicker colorPicker;
    /**
     * Solid background color of each side. The values are kept while an image template is shown,
     * so onEditorClosed can paint them back.
     */
    public int frontColor;
    public int backColor;
    public LogoEditorFragment logoFragment;
    public SymbolControllerFragment symbolFragment;
    public TextControllerFragment textFragment;
    public LineControllerFragment lineFragment;
    public Animation popAnimation;
    public RulerGridController elementController;
    /**
     * Parallel to panelTags and indexed as in setFragmentIndex: 0 has no panel, 1 is logo, 2
     * symbol, 3 text and 4 line.
     */
    public Fragment[] panelFragments;
    public String[] panelTags;
    public FrameLayout loadingLayout;
    public ExportTask exportTask;
    public EditTextFragment editTextFragment;
    public MoveFragment moveFragment;
    /**
     * The last index passed to setFragmentIndex. A change of this value removes the move fragment.
     */
    public int currentPanel;
    public SeekBar contrastBar;
    /**
     * Contrast seek-bar progress of each side. 255 gives a tint factor of 0 and is the reset
     * value, and lower values raise the factor toward 1.
     */
    public int frontContrast;
    public int backContrast;
    public ImageView backBackground;
    public ImageView frontBackground;
    public IabHelper iabHelper;
    public FrameLayout upgradeButton;
    public FrameLayout colorPickerContainer;
    /**
     * App-private files that receive a gallery photo before CropActivity runs. There is one per
     * side, so a pick for one side does not overwrite the other.
     */
    public File frontTempFile;
    public File backTempFile;
    public RelativeLayout editView;
    /**
     * Background source of each side. It is either an image path, asset-relative when the matching
     * IsAsset flag is true, or, for a solid color, a hex string starting with #.
     */
    public String frontPath;
    public RuleGridLine backRuleLine;
    public String backPath;
    public RuleGridLine frontRuleLine;
    public boolean frontIsAsset;
    public View elementMenu;
    public boolean backIsAsset;
    public ImageView menuButton;
    /**
     * Side that a gallery pick and its crop result belong to: 8 for front and 7 for back, the same
     * codes elements use for belongTo.
     */
    public int pickingSide;
    public FrameLayout lineTab;
    public FrameLayout textTab;
    /**
     * Folder name written by the last ExportTask. openGalleryFolder does nothing while it is null.
     */
    public String exportFolder;
    public FrameLayout symbolTab;
    public FrameLayout logoTab;
    /**
     * Padding subtracted twice from each target size when element bitmaps are decoded, so a
     * decoded image fits inside the board with a margin.
     */
    public int boxPadding;
    /**
     * Index of the chosen template. -1 marks a custom background, such as a loaded draft or a
     * cropped photo, and onEditorClosed sets 0 again when the sides return to solid colors.
     */
    public int selectedTemplate = 0;
    /**
     * True while both sides use solid colors. SaveDraftTask then stores hex colors instead of
     * image paths.
     */
    public boolean solidMode = true;
    /**
     * Set once a draft save starts. closeEditor then returns RESULT_OK instead of trying to open
     * the gallery.
     */
    public boolean draftSaved = false;
    /**
     * Stops launchBilling from starting a second purchase flow. It is cleared when a flow is
     * launched and set again at the start of every onActivityResult.
     */
    public boolean billingReady = true;

    /**
     * Shared by the solid-color rows, the template preview rows and the two preview frames. The
     * two frames start a gallery pick with request code 17 and record the side in pickingSide, so
     * onActivityResult knows where the photo belongs. Every other view this listener is attached
     * to swaps the visible side.
     */
    public View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.flFrontPreview) {
                pickingSide = 8;
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                startActivityForResult(i, 17);
            } else if (v.getId() == R.id.flBackPreview) {
                pickingSide = 7;
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                startActivityForResult(i, 17);
            } else {
                swapPreviewSides();
            }
        }
    };

    /**
     * Reads the picker color on each touch event and paints it onto the visible side's swatch and
     * background, storing it as that side's color. It returns false, so the picker's own touch
     * handling still runs for the same event.
     */
    public View.OnTouchListener colorTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (frontSolidColorView == null || backSolidColorView == null)
                return false;

            if (AppUtils.isViewVisible(frontLayout)) {
                frontColor = colorPicker.getColor();
                frontSolidColorView.setBackgroundColor(colorPicker.getColor());
                frontBackground.setBackgroundColor(colorPicker.getColor());
            } else {
                backColor = colorPicker.getColor();
                backSolidColorView.setBackgroundColor(colorPicker.getColor());
                backBackground.setBackgroundColor(colorPicker.getColor());
            }

            return false;
        }
    };

    /**
     * Receives the inventory query started in onCreate. Each product id is looked up in
     * inventory.b, and an entry that passes isPurchaseValid unlocks its feature: "upgrade" sets
     * the purchased flag, "buy_all" unlocks everything and replaces the color picker, and the four
     * category ids unlock their category in purchaseStore. Afterwards the store icons are
     * refreshed and prices are saved.
     */
    public IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(d.c.b.a.b_2 result, c_2 inventory) {

            // have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null)
                return;

            // When result.a() is true, the result is logged and nothing is unlocked or priced.
            if (result.a()) {
                logError("Failed to query inventory: " + result);
                return;
            }

            d_2 upgradePurchase = inventory.b.get("upgrade");
            if (upgradePurchase != null && isPurchaseValid(upgradePurchase)) {
                markPurchased();
            }
            d_2 buyAllPurchase = inventory.b.get("buy_all");
            if (buyAllPurchase != null && isPurchaseValid(buyAllPurchase)) {
                unlockAllItems();
            }
            d_2 buyTemplatePurchase = inventory.b.get("buy_template");
            if (buyTemplatePurchase != null && isPurchaseValid(buyTemplatePurchase)) {
                purchaseStore.unlock("template");
            }
            d_2 buyLogoPurchase = inventory.b.get("buy_logo");
            if (buyLogoPurchase != null && isPurchaseValid(buyLogoPurchase)) {
                purchaseStore.unlock("logo");
            }
            d_2 buySymbolPurchase = inventory.b.get("buy_symbol");
            if (buySymbolPurchase != null && isPurchaseValid(buySymbolPurchase)) {
                purchaseStore.unlock("symbol");
            }
            d_2 buyLinePurchase = inventory.b.get("buy_line");
            if (buyLinePurchase != null && isPurchaseValid(buyLinePurchase)) {
                purchaseStore.unlock("line");
            }

            // editPanel is created in a layout callback, so it can still be null when the query
            // finishes.
            if (editPanel != null)
                editPanel.refreshMoreIcons();

            // store price for each productions
            for (String sku : skuList) {
                // For each id, the b field of inventory.b(sku) is saved as that id's price. Ids
                // with no entry or no value are skipped, so savePrice is not called for them.
                String price = null;
                if (inventory.b(sku) != null)
                    price = inventory.b(sku).b;
                if (price != null)
                    purchaseStore.savePrice(sku, price);
            }
        }
    };

    // Callback for when a purchase is finished
    public IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Called after the flow started by launchBilling. Only "upgrade" and "buy_all" change
        // state here; a valid purchase of any other id passes the checks and then has no further
        // effect in this listener.
        @Override
        public void onIabPurchaseFinished(d.c.b.a.b_2 result, final d_2 purchase) {
            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            if (result.a()) {
                logError("Error purchasing: " + result);
                return;
            }

            // Rejects a purchase whose payload differs from the one launchBilling passed to
            // launchPurchaseFlow; see isPurchaseValid.
            if (!isPurchaseValid(purchase)) {
                logError("Error purchasing. Authenticity verification failed.");
                return;
            }

            if (purchase.b.equals("upgrade")) {
                markPurchased();
                // The pop is posted, so it runs after this callback returns. It removes the top
                // back-stack entry if there is one; openShop is what pushes the shop onto the
                // stack.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                            getSupportFragmentManager().popBackStack();
                    }
                });

            }
            if (purchase.b.equals("buy_all")) {
                unlockAllItems();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                            getSupportFragmentManager().popBackStack();
                    }
                });

            }

        }
    };

    /**
     * Only user drags change the image, so setProgress calls from swapPreviewSides, resetContrast
     * and onDestroy leave the backgrounds alone. The tint factor is (255 - progress) / 255:
     * progress 255 gives 0, progress 0 gives 1, and progress 128 gives about 0.498. The black mask
     * tinted with this factor is overlaid on the visible side's stored background bitmap.
     */
    public SeekBar.OnSeekBarChangeListener contrastListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                float colorLight;
                Bitmap overlay;
                // calculate contrast.
                if (AppUtils.isViewVisible(frontLayout)) {
                    frontContrast = progress;
                    colorLight = (255 - frontContrast) / 255.0f;
                    overlay = AppUtils.tint(contrastMask, 1f, 1f, 1f, colorLight);

                    // set image.
                    frontBackground.setImageBitmap(AppUtils.overlay(frontBitmap, overlay));
                } else {
                    backContrast = progress;
                    colorLight = (255 - backContrast) / 255.0f;
                    overlay = AppUtils.tint(contrastMask, 1f, 1f, 1f, colorLight);

                    backBackground.setImageBitmap(AppUtils.overlay(backBitmap, overlay));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Stores the task in the activity's exportTask field and returns the same task. ExportTask
     * passes null here when it finishes, which clears the field.
     */
    public static ExportTask setExportTask(MainActivity activity, ExportTask task) {
        activity.exportTask = task;
        return task;
    }

    /**
     * Routes a message through logError, which logs it with the in-app error prefix.
     */
    public static void reportError(MainActivity activity, String message) {
        activity.logError(message);
    }

    /**
     * Asks for the project name before saving the draft.
     */
    public static void openNameDialog(MainActivity activity, boolean isExportAfterSave) {
        // The default name is the existing project name or, for a new design, the current time in
        // milliseconds as text.
        String projName = activity.projectName;
        if (projName == null) {
            projName = "" + System.currentTimeMillis();
        }

        NameInputDialog nameInputDialog = new NameInputDialog(activity);
        nameInputDialog.defaultName = projName;
        nameInputDialog.nameInput.setText(projName);
        if (nameInputDialog.dialog != null) {
            nameInputDialog.dialog.show();
        }

        // The listener is attached after the dialog is shown. It carries isExportAfterSave on to
        // the save that follows a confirmed name.
        nameInputDialog.listener = new NameConfirmListener(activity, isExportAfterSave);
    }

    /**
     * Runs after a name has been chosen. A null or empty folder only shows a toast and saves
     * nothing. Otherwise draftSaved is set before the task runs, the folder is created, and
     * SaveDraftTask receives the export flag as its single parameter.
     */
    public static void startSaveDraft(MainActivity activity, boolean isExportAfterSave, String folder) {
        activity.projectFolder = folder;
        if (activity.projectFolder != null && !activity.projectFolder.isEmpty()) {
            activity.draftSaved = true;
            AppUtils.createFolder(activity.projectFolder);
            activity.new SaveDraftTask().execute(new Boolean[]{isExportAfterSave});
        } else {
            AppUtils.showToast(activity, "Name is empty!");
        }
    }

    /**
     * Forwards to openGalleryFolder, which acts only after an export has set exportFolder.
     */
    public static void openGallery(MainActivity activity) {
        activity.openGalleryFolder();
    }

    /**
     * Saves a scaled capture of the edit view, shown in the project selection view.
     */
    public static void saveThumbnail(MainActivity activity, String filePath) {
        // The thumbnail is 300 pixels wide and keeps the edit view's aspect ratio, using integer
        // division. A 900 by 600 view gives 600 * 300 / 900 = 200 pixels of height.
        int standardWidth = 300;
        int targetHeight = activity.editView.getHeight() * standardWidth / activity.editView.getWidth();

        // The drawing cache supplies a bitmap of what the edit view draws at this moment, which is
        // only the visible side.
        activity.editView.setDrawingCacheEnabled(true);
        activity.editView.buildDrawingCache();
        Bitmap viewCapture = Bitmap.createScaledBitmap(activity.editView.getDrawingCache(), standardWidth,
                targetHeight, false);

        try {
            FileOutputStream out = new FileOutputStream(filePath);
            // Written as JPEG at quality 100. A write failure only prints the stack trace, and the
            // draft then has no new thumbnail.
            viewCapture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a saved draft, the caller receives RESULT_OK and the editor slides out. Without one,
     * openGalleryFolder starts the gallery only if an export exists, and the activity finishes in
     * either case.
     */
    public static void closeEditor(MainActivity activity) {
        if (activity.draftSaved) {
            activity.setResult(RESULT_OK);
            activity.finish();
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            activity.openGalleryFolder();
            activity.finish();
        }
    }

    /**
     * Sets both sides back to 255, the value that gives a zero tint factor, and shows the front
     * value on the bar. contrastListener ignores this change because it does not come from the
     * user.
     */
    public static void resetContrast(MainActivity activity) {
        activity.frontContrast = 255;
        activity.backContrast = 255;
        activity.contrastBar.setProgress(activity.frontContrast);
    }

    /**
     * Null-safe. A recycled bitmap can no longer be drawn, so callers must stop using it
     * afterwards.
     */
    public final void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null)
            bitmap.recycle();
    }

    /**
     * Applies a font chosen in the panel to the current text element, stores its key and path for
     * saving, and resyncs the text controls. Without a current text element it does nothing.
     */
    @Override
    public void onFontChanged(Typeface typeface, String key, String pathFont) {
        TextStickerView textView = elementController.currentText;
        if (textView != null) {
            textView.setFont(typeface);
            elementController.currentText.setKeyOfFont(key);
            elementController.currentText.setFontPath(pathFont);
            textFragment.syncControls();
        }
    }

    /**
     * The edit-text fragment is added to the root under the tag "edittext" the first time and only
     * shown after that, so a single instance is reused. onBackPressed looks for the same tag.
     */
    @Override
    public void onDoubleTap(MotionEvent event) {
        if (getSupportFragmentManager().findFragmentByTag("edittext") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom, 0, 0);
            transaction.add(R.id.rlRoot, editTextFragment, "edittext");
            transaction.commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom, 0, 0);
            transaction.show(editTextFragment);
            transaction.commit();
        }
    }

    /**
     * Writes the confirmed text into the current text element. When there is no controller or no
     * current text element, the text is dropped.
     */
    @Override
    public void onTextApplied(String text) {
        TextStickerView textView = null;
        if (elementController == null) {
            return;
        }

        if (elementController.currentText != null) {
            textView = elementController.currentText;
            textView.setText(text);
        }
    }

    /**
     * Switches from the solid-color panel to the template preview when the preview is hidden. It
     * then stores both paths with one shared asset flag and loads them in LoadBackgroundTask,
     * which receives front, back, asset flag and template index as strings in a single array.
     */
    @Override
    public void onTemplateChanged(String frontImage, String backImage, boolean isAsset, int templateIndex) {
        // set flag.
        solidMode = false;
        if (templatePreviewLayout.getVisibility() == View.INVISIBLE) {
            Animation animSlideShow = AnimationUtils.loadAnimation(this,
                    R.anim.slide_in_right);
            solidAdjustLayout.setVisibility(View.INVISIBLE);
            templatePreviewLayout.setVisibility(View.VISIBLE);
            templatePreviewLayout.startAnimation(animSlideShow);
        }

        // set temp data.
        frontPath = frontImage;
        backPath = backImage;
        backIsAsset = isAsset;
        frontIsAsset = isAsset;

        // then load image.
        new LoadBackgroundTask().execute(new String[][]{new String[]{frontImage, backImage, String.valueOf(isAsset), String.valueOf(templateIndex)}});

    }

    /**
     * Replaces the current logo's image with the one chosen in the list, loaded from assets or
     * from a file path. It then resets the color channels and alpha to 255 and resyncs the logo
     * seek bars. onActivityResult passes -1 as posInList for images coming from the store screens.
     */
    @Override
    public void onLogoChanged(String path, boolean isAsset, int posInList) {
        if (null == elementController.currentLogo) {
            return;
        }

        Bitmap bitmap = null;
        if (isAsset) {
            bitmap = AppUtils.loadAssetBitmap(getAssets(), path);
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        elementController.currentLogo.setPath(path);
        elementController.currentLogo.setAssets(isAsset);
        elementController.currentLogo.setAndRefreshBitmap(bitmap);
        elementController.currentLogo.setPosInListShapes(posInList);
        elementController.currentLogo.setRed(255);
        elementController.currentLogo.setGreen(255);
        elementController.currentLogo.setBlue(255);
        elementController.currentLogo.setAlpha(255);

        logoFragment.syncSeekBars();
    }

    /**
     * With isAnim true, a new line element is created on the visible side. With false, the line
     * panel only reopens and the current line is reselected in the list. The line tab is index 0
     * in setTabSelected but index 4 in selectTab and setFragmentIndex.
     */
    public void addLineElement(boolean isAnim) {
        setTabSelected(0);

        // hide button menu.
        AppUtils.hideView(MainActivity.this, elementMenu, true);
        titleView.setText(getString(R.string.line));
        if (null != editPanel)
            editPanel.selectTab(4);
        AppUtils.hideView(this, switchButton, true);

        // add 1 element temp
        if (isAnim) {
            // The check is lineCount <= 50, so a design can hold 51 lines: at 50 the check passes
            // and the count becomes 51, and after that it fails.
            if (null != elementController && elementController.lineCount <= 50) {
                elementController.deselectAll();

                // Elements are built at twice the board size, and the first free line image is
                // decoded to fit that size minus padding on both sides. For example, boardWidth
                // 900 and boxPadding 20 give 1800 - 40 = 1760 pixels.
                BitmapSymbol shapeView = new BitmapSymbol(MainActivity.this);
                shapeView.setType(103);
                shapeView.init(AppUtils.decodeScaledBitmap(MainActivity.this, "lines/free/1.png", true, (int) (boardWidth * 2f) - boxPadding * 2, (int) (boardHeight * 2f) - boxPadding * 2),
                        (int) (boardWidth * 2f), (int) (boardHeight * 2f), MainActivity.this,
                        "lines/free/1.png");

                // The new element goes into whichever side layout is visible and records that side
                // as 8 for front or 7 for back. Drafts and duplicates use the same codes.
                if (AppUtils.isViewVisible(frontLayout)) {
                    frontLayout.addView(shapeView);
                    shapeView.setBelongTo(8);
                } else {
                    backLayout.addView(shapeView);
                    shapeView.setBelongTo(7);
                }
                // Adding the element to elements makes it part of draft saving, which serializes
                // that list. The new element becomes both the current line and the selected item.
                elementController.elements.add(shapeView);
                shapeView.startAnimation(popAnimation);
                shapeView.setElementController(elementController);
                shapeView.setOnHoldListener(MainActivity.this);
                elementController.currentLine = shapeView;
                elementController.selectedItem = shapeView;
                ++elementController.lineCount;

                // and refresh shape list
                if (null != editPanel)
                    editPanel.selectLine(0);
            }
        } else {
            if (null != editPanel) {
                if (null != elementController.currentLine) {
                    // Reselects the current line's position in the list. Lines taken from store
                    // images have position -1.
                    editPanel.selectLine(elementController.currentLine.getPosInListShapes());
                }
            }
        }

        // Hides the other panels first. The line fragment is then added once under the tag "line";
        // on later calls it is shown only if hidden, and its seek bars are resynced to the current
        // line.
        setFragmentIndex(4);
        if (getSupportFragmentManager().findFragmentByTag("line") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
            transaction.add(R.id.rlContentPanel, lineFragment, "line");
            transaction.commit();
        } else {
            if (getSupportFragmentManager().findFragmentByTag("line").isHidden()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
                transaction.show(lineFragment);
                transaction.commit();
            }
            // update.
            lineFragment.syncSeekBars();
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    public final boolean isPurchaseValid(d_2 purchase) {
        // A purchase is accepted only when purchase.c equals the same payload string that
        // launchBilling passes to launchPurchaseFlow.
        return purchase.c.equals("YOUR_DEVELOPER_PAYLOAD");
    }

    /**
     * Starts the purchase flow with request code 10001. The result comes back through
     * onActivityResult into handleActivityResult and then purchaseListener. The flow needs
     * billingReady, a non-null helper with helper.c true and helper.h false, and a non-null item.
     * billingReady is cleared first, so repeated taps start only one flow.
     */
    public void launchBilling(String item) {
        if (billingReady) {
            IabHelper helper = this.iabHelper;
            if (helper != null && helper.c && !helper.h && item != null) {
                billingReady = false;
                try {
                    helper.launchPurchaseFlow(this, item, 10001,
                            purchaseListener, "YOUR_DEVELOPER_PAYLOAD");
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Same steps as onLogoChanged, applied to the current line, and then the line seek bars are
     * resynced.
     */
    @Override
    public void onLineChanged(String path, boolean isAsset, int posInList) {
        if (null == elementController.currentLine) {
            return;
        }

        Bitmap bitmap = null;
        if (isAsset) {
            bitmap = AppUtils.loadAssetBitmap(getAssets(), path);
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        elementController.currentLine.setPath(path);
        elementController.currentLine.setAssets(isAsset);
        elementController.currentLine.setAndRefreshBitmap(bitmap);
        elementController.currentLine.setPosInListShapes(posInList);
        elementController.currentLine.setRed(255);
        elementController.currentLine.setGreen(255);
        elementController.currentLine.setBlue(255);
        elementController.currentLine.setAlpha(255);

        lineFragment.syncSeekBars();
    }

    /**
     * Same flow as addLineElement, for logos: tab 3, panel index 1 and the first free logo image.
     * The check logoCount <= 10 allows up to 11 logos.
     */
    public void addLogoElement(final boolean isAnim) {
        setTabSelected(3);

        // hide button menu.
        AppUtils.hideView(MainActivity.this, elementMenu, true);
        titleView.setText(getString(R.string.logo));

        if (null != editPanel)
            editPanel.selectTab(1);
        AppUtils.hideView(this, switchButton, true);

        // add 1 element temp
        if (isAnim) {
            if (null != elementController && elementController.logoCount <= 10) {
                elementController.deselectAll();

                BitmapSymbol shapeView = new BitmapSymbol(MainActivity.this);
                shapeView.setType(101);

                shapeView.init(AppUtils.decodeScaledBitmap(MainActivity.this, "logos/free/1.png", true, (int) (boardWidth * 2f) - boxPadding * 2, (int) (boardHeight * 2f) - boxPadding * 2),
                        (int) (boardWidth * 2f), (int) (boardHeight * 2f), MainActivity.this,
                        "logos/free/1.png");

                // Logos start at scale 40, while lines keep the scale that init gives them.
                shapeView.setScale(40);

                if (AppUtils.isViewVisible(frontLayout)) {
                    frontLayout.addView(shapeView);
                    shapeView.setBelongTo(8);
                } else {
                    backLayout.addView(shapeView);
                    shapeView.setBelongTo(7);
                }
                elementController.elements.add(shapeView);
                shapeView.startAnimation(popAnimation);
                shapeView.setElementController(elementController);
                shapeView.setOnHoldListener(MainActivity.this);
                elementController.currentLogo = shapeView;
                elementController.selectedItem = shapeView;
                ++elementController.logoCount;

                // list update
                if (null != editPanel)
                    editPanel.selectLogo(0);
            }
        } else {
            if (null != editPanel) {
                if (null != elementController.currentLogo) {
                    editPanel.selectLogo(elementController.currentLogo.getPosInListShapes());
                }
            }
        }

        setFragmentIndex(1);
        if (getSupportFragmentManager().findFragmentByTag("logo") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
            transaction.add(R.id.rlContentPanel, logoFragment, "logo");
            transaction.commit();
        } else {
            if (getSupportFragmentManager().findFragmentByTag("logo").isHidden()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
                transaction.show(logoFragment);
                transaction.commit();
            }
            // update.
            logoFragment.syncSeekBars();
        }
    }

    /**
     * All billing errors pass through here with the same fixed prefix.
     */
    public final void logError(String msg) {
        Logger.log("In-App error: ", msg);
    }

    /**
     * Same steps as onLogoChanged, applied to the current symbol, and then refreshSeekBars updates
     * the symbol panel.
     */
    @Override
    public void onSymbolChanged(String path, boolean isAsset, int posInList) {
        if (null == elementController.currentSymbol) {
            return;
        }

        Bitmap bitmap = null;
        if (isAsset) {
            bitmap = AppUtils.loadAssetBitmap(getAssets(), path);
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        elementController.currentSymbol.setPath(path);
        elementController.currentSymbol.setAssets(isAsset);
        elementController.currentSymbol.setAndRefreshBitmap(bitmap);
        elementController.currentSymbol.setPosInListShapes(posInList);
        elementController.currentSymbol.setRed(255);
        elementController.currentSymbol.setGreen(255);
        elementController.currentSymbol.setBlue(255);
        elementController.currentSymbol.setAlpha(255);

        symbolFragment.refreshSeekBars();
    }

    /**
     * Symbol version of addLineElement: tab 2, panel index 2 and an initial scale of 40. The check
     * symbolCount <= 30 allows up to 31 symbols.
     */
    public void addSymbolElement(final boolean isAnim) {
        setTabSelected(2);

        // hide button menu.
        AppUtils.hideView(MainActivity.this, elementMenu, true);
        titleView.setText(getString(R.string.symbol));

        if (null != editPanel)
            editPanel.selectTab(2);
        AppUtils.hideView(this, switchButton, true);

        if (isAnim) {
            if (null != elementController && elementController.symbolCount <= 30) {
                elementController.deselectAll();

                BitmapSymbol shapeView = new BitmapSymbol(MainActivity.this);
                shapeView.setType(102);

                shapeView.init(AppUtils.decodeScaledBitmap(MainActivity.this, "symbols/free/1.png", true, (int) (boardWidth * 2f) - boxPadding * 2, (int) (boardHeight * 2f) - boxPadding * 2),
                        (int) (boardWidth * 2f), (int) (boardHeight * 2f), MainActivity.this,
                        "symbols/free/1.png");
                shapeView.setScale(40);

                if (AppUtils.isViewVisible(frontLayout)) {
                    frontLayout.addView(shapeView);
                    shapeView.setBelongTo(8);
                } else {
                    backLayout.addView(shapeView);
                    shapeView.setBelongTo(7);
                }
                elementController.elements.add(shapeView);
                shapeView.startAnimation(popAnimation);
                shapeView.setElementController(elementController);
                shapeView.setOnHoldListener(MainActivity.this);
                elementController.currentSymbol = shapeView;
                elementController.selectedItem = shapeView;

                ++elementController.symbolCount;

                // list update
                if (null != editPanel)
                    editPanel.selectSymbol(0);
            }
        } else {
            if (null != editPanel) {
                if (null != elementController.currentSymbol) {
                    editPanel.selectSymbol(elementController.currentSymbol.getPosInListShapes());
                }
            }
        }

        setFragmentIndex(2);
        if (getSupportFragmentManager().findFragmentByTag("symbol") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
            transaction.add(R.id.rlContentPanel, symbolFragment, "symbol");
            transaction.commit();
        } else {
            if (getSupportFragmentManager().findFragmentByTag("symbol").isHidden()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
                transaction.show(symbolFragment);
                transaction.commit();
            }
            // update.
            symbolFragment.refreshSeekBars();
        }
    }

    /**
     * Text version of addLineElement: tab 1 and panel index 3, with up to 51 text elements. A new
     * TextStickerView gets the doubled board size, this activity as its double-tap listener and
     * type 104, and the font list is reset to key "0". Unlike the other panels, the text fragment
     * is shown and its controls are resynced even when it is already visible.
     */
    public void addTextElement(final boolean isAnim) {
        // select tab.
        setTabSelected(1);

        // hide equipment panel.
        AppUtils.hideView(MainActivity.this, elementMenu, true);

        // text notice.
        titleView.setText(getString(R.string.text));

        if (null != editPanel)
            editPanel.selectTab(3);

        if (isAnim) {
            if (null != elementController && elementController.textCount <= 50) {
                elementController.deselectAll();

                TextStickerView textSticker = new TextStickerView(MainActivity.this);
                textSticker.setBoardSize((int) (boardWidth * 2f), (int) (boardHeight * 2f));
                textSticker.setActivity(MainActivity.this);
                textSticker.setListener(MainActivity.this);
                textSticker.setType(104);

                if (AppUtils.isViewVisible(frontLayout)) {
                    frontLayout.addView(textSticker);
                    textSticker.setBelongTo(8);
                } else {
                    backLayout.addView(textSticker);
                    textSticker.setBelongTo(7);
                }

                elementController.elements.add(textSticker);
                textSticker.startAnimation(popAnimation);
                textSticker.setElementController(elementController);
                textSticker.setOnHoldListener(MainActivity.this);
                elementController.currentText = textSticker;
                elementController.selectedItem = textSticker;
                ++elementController.textCount;

                // list update
                if (null != editPanel)
                    editPanel.selectFont("0");
            }
        } else {
            if (null != editPanel) {
                if (null != elementController.currentText) {
                    editPanel.selectFont(elementController.currentText.getKeyOfFont());
                }
            }
        }

        // The switch button is hidden, as in the other add methods; only showTemplateTab shows it
        // again.
        AppUtils.hideView(MainActivity.this, switchButton, true);

        setFragmentIndex(3);
        if (getSupportFragmentManager().findFragmentByTag("text") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
            transaction.add(R.id.rlContentPanel, textFragment, "text");
            transaction.commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
            transaction.show(textFragment);
            transaction.commit();
            // update.
            textFragment.syncControls();
        }
    }

    /**
     * Shows the move fragment under the tag "move", adding it the first time. Unlike the other
     * panel transactions, it uses commitAllowingStateLoss, so a call made after the activity state
     * has been saved does not throw.
     */
    @Override
    public void refresh() {
        if (getSupportFragmentManager().findFragmentByTag("move") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
            transaction.add(R.id.rlContentPanel, moveFragment, "move");
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
            transaction.show(moveFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Change pressed selected color in the navigation bar.
     *
     * @param index Indicate the view which will be shown currently.
     */
    public final void setTabSelected(int index) {
        // The order here is line, text, symbol, logo, template, so index 4 is the template tab.
        // This order differs from the one used by panelFragments.
        FrameLayout[] items = new FrameLayout[]{lineTab, textTab, symbolTab, logoTab, templateTab};

        for (int i = 0; i < items.length; i++) {
            if (i == index) {
                items[i].setBackgroundResource(R.color.color_icon_clicked);
            } else {
                items[i].setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    /**
     * Returns both sides to solid colors and marks them as assets. If the template preview is
     * showing, the background images are cleared, the solid panel slides in, and the stored colors
     * are painted back on swatches and backgrounds. The picker then takes the visible side's
     * color, and the template index and both contrasts are reset.
     */
    @Override
    public void onEditorClosed() {
        solidMode = true;
        frontIsAsset = true;
        backIsAsset = true;

        if (solidAdjustLayout.getVisibility() == View.INVISIBLE) {
            backBackground.setImageBitmap(null);
            frontBackground.setImageBitmap(null);
            Animation animSlideShow = AnimationUtils.loadAnimation(this,
                    R.anim.slide_in_left);
            solidAdjustLayout.setVisibility(View.VISIBLE);
            templatePreviewLayout.setVisibility(View.INVISIBLE);
            solidAdjustLayout.startAnimation(animSlideShow);

            frontSolidColorView.setBackgroundColor(frontColor);
            backSolidColorView.setBackgroundColor(backColor);
            frontBackground.setBackgroundColor(frontColor);
            backBackground.setBackgroundColor(backColor);
            if (AppUtils.isViewVisible(frontLayout)) {
                colorPicker.setColor(frontColor);
            } else {
                colorPicker.setColor(backColor);
            }
            // reset data.
            selectedTemplate = 0;
            frontContrast = 255;
            backContrast = 255;
        }
    }

    /**
     * Display content according to the index of each item: Text, Symbol, Logo, Line.
     * @param index The index of each item.
     */
    public final void setFragmentIndex(int index) {
        // Hides every panel except the requested one, but only panels that have already been
        // added. Index 0 ends up hiding all element panels, because slot 0 holds no fragment.
        for (int i = 0; i < panelFragments.length; i++) {
            if (i != index) {
                if (getSupportFragmentManager().findFragmentByTag(panelTags[i]) != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
                    transaction.hide(panelFragments[i]);
                    transaction.commit();
                }
            }
        }

        // remove the move fragment when the panel changes.
        if (currentPanel != index) {
            currentPanel = index;
            if (getSupportFragmentManager().findFragmentByTag("move") != null
                    && getSupportFragmentManager().findFragmentByTag("move").isVisible()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, 0, 0);
                transaction.remove(moveFragment);
                transaction.commit();
            }
        }
    }

    /**
     * Sets "is_purchased" in PurchaseStore's preferences. apply writes the change asynchronously.
     */
    public final void markPurchased() {
        PurchaseStore.getInstance(this).prefs.edit()
                .putBoolean("is_purchased", true)
                .apply();
    }

    /**
     * Sets "is_purchased_all" first. When the upgrade button exists, the picker in its container
     * is replaced by a new instance with the same touch listener, the upgrade button is hidden,
     * and the new picker takes the visible side's color.
     */
    public final void unlockAllItems() {
        PurchaseStore.getInstance(this).prefs.edit()
                .putBoolean("is_purchased_all", true)
                .apply();
        if (upgradeButton != null) {
            // replace the color picker.
            colorPickerContainer.removeView(colorPicker);

            colorPicker = new ColorPicker(this);
            colorPicker.setOnTouchListener(colorTouchListener);

            upgradeButton.setVisibility(View.GONE);

            FrameLayout.LayoutParams pParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            pParams.gravity = Gravity.CENTER;
            colorPickerContainer.addView(colorPicker, pParams);

            if (AppUtils.isViewVisible(frontLayout)) {
                colorPicker.setColor(frontColor);
            } else {
                colorPicker.setColor(backColor);
            }
        }
    }

    /**
     * A back-stack entry, such as the shop, is popped first. Only when the stack is empty does an
     * exit dialog appear, and confirming it runs closeEditor.
     */
    public final void onHomePressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            final ExitDialog closeDialog = new ExitDialog(MainActivity.this);
            if (closeDialog.dialog != null) {
                closeDialog.dialog.show();
            }

            closeDialog.listener = new ExitDialog.OnExitListener() {
                @Override
                public void onExit() {
                    closeEditor(MainActivity.this);
                }

                @Override
                public void onCanceled() {
                }
            };
        }
    }

    /**
     * Restores billingReady for every result. The billing helper handles a result first, then the
     * edit panel's four store screens and request codes 1 to 4, and finally the background photo
     * codes 17 and 19.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        billingReady = true;

        IabHelper helper = this.iabHelper;
        // With no helper the method returns here, before any gallery, crop or store result is
        // handled.
        if (helper == null) return;
        if (!helper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by in-app billing, so handle it ourselves.
            super.onActivityResult(requestCode, resultCode, data);
        }

        EditPanel panel = editPanel;
        if (panel != null) {
            // Every store screen receives every result, whatever its request code.
            panel.logoStore.onActivityResult(requestCode, resultCode, data);
            panel.lineStore.onActivityResult(requestCode, resultCode, data);
            panel.symbolStore.onActivityResult(requestCode, resultCode, data);
            panel.templateStore.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                // Copies the picked photo into the panel file chosen by pickTarget: 2 is logo, 3
                // is symbol and any other value is line. It then notifies the panel. Any failure,
                // including a cancelled pick with null data, is caught and ignored.
                case 1:
                    try {
                        InputStream is = panel.context.getContentResolver().openInputStream(data.getData());
                        int target = panel.pickTarget;
                        FileOutputStream fos;
                        if (target == 2) {
                            fos = new FileOutputStream(panel.logoPhotoFile);
                        } else if (target == 3) {
                            fos = new FileOutputStream(panel.symbolPhotoFile);
                        } else {
                            fos = new FileOutputStream(panel.linePhotoFile);
                        }
                        AppUtils.copyStream(is, fos);
                        fos.close();
                        is.close();
                        panel.onPhotoCopied(panel.pickTarget);
                    } catch (Exception ignored) {
                    }
                    break;
                // Store results carry a file path. A non-empty path replaces the current logo as a
                // non-asset image with list position -1.
                case 2:
                    if (data != null) {
                        String filePath = data.getStringExtra("filePath");
                        if (filePath.length() != 0) {
                            EditPanel.EditPanelListener listener = panel.listener;
                            if (listener != null) {
                                listener.onLogoChanged(filePath, false, -1);
                            }
                            panel.selectLogo(-1);
                        }
                    }
                    break;
                // Same as the logo case, for the current symbol.
                case 3:
                    if (data != null) {
                        String filePath = data.getStringExtra("filePath");
                        if (filePath.length() != 0) {
                            EditPanel.EditPanelListener listener = panel.listener;
                            if (listener != null) {
                                listener.onSymbolChanged(filePath, false, -1);
                            }
                            panel.selectSymbol(-1);
                        }
                    }
                    break;
                // Same as the logo case, for the current line.
                case 4:
                    if (data != null) {
                        String filePath = data.getStringExtra("filePath");
                        if (filePath.length() != 0) {
                            EditPanel.EditPanelListener listener = panel.listener;
                            if (listener != null) {
                                listener.onLineChanged(filePath, false, -1);
                            }
                            panel.selectLine(-1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        switch (requestCode) {
            // The picked photo is copied into the temp file of pickingSide's side and passed to
            // CropActivity with request code 19. Failures, including null data after a cancelled
            // pick, are caught and ignored.
            case 17:
                try {
                    InputStream is = getContentResolver().openInputStream(data.getData());
                    FileOutputStream fos = null;
                    String path = null;
                    // keep the picked photo in a temp file before cropping.
                    if (pickingSide == 8) {
                        fos = new FileOutputStream(frontTempFile);
                        path = frontTempFile.getAbsolutePath();
                    } else {
                        fos = new FileOutputStream(backTempFile);
                        path = backTempFile.getAbsolutePath();
                    }

                    AppUtils.copyStream(is, fos);
                    fos.close();
                    is.close();

                    Intent intent = new Intent(this, CropActivity.class);
                    intent.putExtra("filePath", path);
                    intent.putExtra("template", true);
                    startActivityForResult(intent, 19);
                } catch (Exception ignored) {
                }
                break;
            // The cropped file becomes the picked side's background, and that side stops being an
            // asset. The third task parameter is the other side's asset flag: LoadPickedImageTask
            // always decodes the picked side as a plain file and needs the flag only for the other
            // side.
            case 19:
                if (data != null) {
                    // update original template.
                    String filePath = data.getStringExtra("filePath");
                    // An empty path returns from onActivityResult without loading anything.
                    if (filePath.length() == 0) return;
                    String[] params;
                    if (pickingSide == 8) {
                        frontPath = filePath;
                        frontIsAsset = false;
                        params = new String[]{frontPath, backPath, String.valueOf(backIsAsset)};
                    } else {
                        backPath = filePath;
                        backIsAsset = false;
                        params = new String[]{frontPath, backPath, String.valueOf(frontIsAsset)};
                    }
                    // then load image.
                    new LoadPickedImageTask().execute(new String[][]{params});
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the first visible overlay in this order: add-template, template store, logo store,
     * symbol store, line store, text editor. Only when none of them is visible does Back fall
     * through to onHomePressed.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentByTag("add_template") != null && getSupportFragmentManager().findFragmentByTag("add_template").isVisible()) {
            ((AddTemplateFragment) getSupportFragmentManager().findFragmentByTag("add_template")).dismiss();
        } else if (getSupportFragmentManager().findFragmentByTag("more_template_fragment") != null && getSupportFragmentManager().findFragmentByTag("more_template_fragment").isVisible()) {
            ((TemplateFragment) getSupportFragmentManager().findFragmentByTag("more_template_fragment")).close();
        } else if (getSupportFragmentManager().findFragmentByTag("more_logo_fragment") != null && getSupportFragmentManager().findFragmentByTag("more_logo_fragment").isVisible()) {
            ((MoreLogoFragment) getSupportFragmentManager().findFragmentByTag("more_logo_fragment")).closeFragment();
        } else if (getSupportFragmentManager().findFragmentByTag("more_symbol_fragment") != null && getSupportFragmentManager().findFragmentByTag("more_symbol_fragment").isVisible()) {
            ((MoreSymbolFragment) getSupportFragmentManager().findFragmentByTag("more_symbol_fragment")).closeFragment();
        } else if (getSupportFragmentManager().findFragmentByTag("more_line_fragment") != null && getSupportFragmentManager().findFragmentByTag("more_line_fragment").isVisible()) {
            ((LineStoreFragment) getSupportFragmentManager().findFragmentByTag("more_line_fragment")).closeFragment();
        } else if (getSupportFragmentManager().findFragmentByTag("edittext") != null && getSupportFragmentManager().findFragmentByTag("edittext").isVisible()) {
            ((EditTextFragment) getSupportFragmentManager().findFragmentByTag("edittext")).closeEditor();
        } else {
            onHomePressed();
        }
    }

    /**
     * Dispatches the toolbar and tab buttons; tapping either side canvas opens the template tab.
     * Save opens a dialog whose choice goes to SaveChoiceListener. After every click the
     * navigation bar is hidden again on small screens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgvMenu:
                if (elementMenu.getVisibility() == View.VISIBLE) {
                    AppUtils.hideView(this, elementMenu, true);
                } else {
                    AppUtils.showView(this, elementMenu, true);
                }
                break;
            case R.id.flTemplate:
                showTemplateTab();
                break;
            case R.id.flLine:
                addLineElement(true);
                break;
            case R.id.flText:
                addTextElement(true);
                break;
            case R.id.flLogo:
                addLogoElement(true);
                break;
            case R.id.flSymbol:
                addSymbolElement(true);
                break;
            case R.id.imgvSwitch:
                swapPreviewSides();
                break;
            case R.id.rlPreviewFront:
                showTemplateTab();
                break;
            case R.id.rlPreviewBack:
                showTemplateTab();
                break;
            case R.id.imgvHome:
                onHomePressed();
                break;
            case R.id.imgvSave:
                SaveDialog saveDialog = new SaveDialog(this);
                if (saveDialog.dialog != null) {
                    saveDialog.dialog.show();
                }
                saveDialog.listener = new SaveChoiceListener(this);
                break;
            case R.id.btnUpgrade:
                openShop();
                break;
            default:
                break;
        }
        if (StartActivity.isSmallScreen) {
            AppUtils.hideNavigationBar(this);
        }
    }

    /**
     * Runs in a fixed order: views and listeners first, then the shared RulerGridController handed
     * to every panel fragment, then two layout callbacks for work that needs measured sizes, and
     * finally default colors, billing setup and ad loading. panelFragments and panelTags must be
     * assigned before showTemplateTab, because it calls setFragmentIndex, which reads both arrays.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (StartActivity.isSmallScreen) {
            AppUtils.hideNavigationBar(this);
        }
        // Read before any element is created, because every element decode subtracts this padding.
        boxPadding = (int) getResources().getDimension(R.dimen.padding_box);
        setContentView(R.layout.activity_main);

        // init all common views.
        ((ImageView) findViewById(R.id.imgvHome)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imgvSave)).setOnClickListener(this);

        editView = findViewById(R.id.rlEditView);
        final View elementRow = findViewById(R.id.rlElement);

        backRuleLine = findViewById(R.id.ruleLineBack);
        frontRuleLine = findViewById(R.id.ruleLineFront);

        // init views.
        elementMenu = findViewById(R.id.menuElement);
        menuButton = findViewById(R.id.imgvMenu);
        menuButton.setOnClickListener(this);

        lineTab = findViewById(R.id.flLine);
        lineTab.setOnClickListener(this);

        textTab = findViewById(R.id.flText);
        textTab.setOnClickListener(this);

        symbolTab = findViewById(R.id.flSymbol);
        symbolTab.setOnClickListener(this);

        logoTab = findViewById(R.id.flLogo);
        logoTab.setOnClickListener(this);

        templateTab = findViewById(R.id.flTemplate);
        templateTab.setOnClickListener(this);

        titleView = findViewById(R.id.tvTitle);

        switchButton = findViewById(R.id.imgvSwitch);
        switchButton.setOnClickListener(this);

        solidAdjustLayout = findViewById(R.id.llSolidAdjust);
        templatePreviewLayout = findViewById(R.id.llTemplatePreview);
        backSolidLayout = findViewById(R.id.llBackSolid);
        frontSolidLayout = findViewById(R.id.llFrontSolid);
        backSolidLayout.setOnClickListener(previewClickListener);
        frontSolidLayout.setOnClickListener(previewClickListener);

        frontSolidColorView = findViewById(R.id.frontSolidColor);
        backSolidColorView = findViewById(R.id.backSolidColor);

        frontPreviewLayout = findViewById(R.id.llFrontPreview);
        backPreviewLayout = findViewById(R.id.llBackPreview);
        frontPreviewLayout.setOnClickListener(previewClickListener);
        backPreviewLayout.setOnClickListener(previewClickListener);

        frontPreviewImage = findViewById(R.id.imgvFrontPreview);
        backPreviewImage = findViewById(R.id.imgvBackPreview);

        backLayout = findViewById(R.id.rlPreviewBack);
        frontLayout = findViewById(R.id.rlPreviewFront);
        backLayout.setOnClickListener(this);
        frontLayout.setOnClickListener(this);

        colorPicker = new ColorPicker(this);
        colorPicker.setOnTouchListener(colorTouchListener);

        loadingLayout = findViewById(R.id.layout_loading);

        popAnimation = AnimationUtils.loadAnimation(this, R.anim.pop_enter);

        // One controller is shared by the panel fragments, the edit-text and move fragments and
        // the edit panel, so all of them act on the same element list and the same current items.
        elementController = new RulerGridController(this, frontLayout, backLayout, frontRuleLine, backRuleLine);

        logoFragment = new LogoEditorFragment();
        logoFragment.elementController = elementController;
        symbolFragment = new SymbolControllerFragment();
        symbolFragment.editor = elementController;
        textFragment = new TextControllerFragment();
        textFragment.elementController = elementController;
        lineFragment = new LineControllerFragment();
        lineFragment.elementController = elementController;

        // solid preview init.
        frontBackground = findViewById(R.id.imgvBGFront);
        backBackground = findViewById(R.id.imgvBGBack);

        contrastBar = findViewById(R.id.sbContrast);
        contrastBar.setOnSeekBarChangeListener(contrastListener);

        upgradeButton = (FrameLayout) findViewById(R.id.btnUpgrade);
        upgradeButton.setOnClickListener(this);

        // called once the widget sizes are known.
        elementRow.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call, so board sizing, picker attachment and draft
                        // loading happen only once.
                        elementRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editView.getLayoutParams();

                        // set new width.
                        int newWidth = editView.getHeight() * 3 / 2;
                        // The board aims for a 3:2 width-to-height ratio: a 600-pixel-tall edit
                        // view gives 900. When that width is not smaller than the screen width,
                        // screen width minus 400 is used instead.
                        if (newWidth < getResources().getDisplayMetrics().widthPixels) {
                            layoutParams.width = newWidth;
                        } else {
                            layoutParams.width = getResources().getDisplayMetrics().widthPixels - 400;
                        }

                        // update size.
                        boardWidth = layoutParams.width;

                        // Rulers, canvases and elements all work at double resolution, and each
                        // side layout keeps the measured aspect ratio with a scale of 2.
                        boardHeight = editView.getHeight();
                        frontRuleLine.setBoardSize((int) (boardWidth * 2f), (int) (boardHeight * 2f), 2.0f);
                        backRuleLine.setBoardSize((int) (boardWidth * 2f), (int) (boardHeight * 2f), 2.0f);
                        frontLayout.setLayoutRatio((float) boardWidth / boardHeight);
                        backLayout.setLayoutRatio((float) boardWidth / boardHeight);

                        frontLayout.setScale(2.0f);
                        backLayout.setScale(2.0f);

                        // update top button width.
                        RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams) elementMenu.getLayoutParams();
                        // Makes the dropdown element menu as wide as its menu button.
                        menuLayoutParams.width = menuButton.getWidth();

                        // initialize color picker.
                        colorPickerContainer = findViewById(R.id.templateColorPicker);
                        FrameLayout.LayoutParams pParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT);
                        pParams.gravity = Gravity.CENTER;
                        // The picker created earlier in onCreate is attached only here, once its
                        // container exists after layout.
                        colorPickerContainer.addView(colorPicker, pParams);
                        // showing loading screen.
                        ImageView loadingImage = findViewById(R.id.imgvLoading);
                        loadingImage.startAnimation(AnimationUtils.loadAnimation(MainActivity.this,
                                R.anim.anim_rotate_loading));

                        // continue a saved draft, or make a new design.
                        if (getIntent() != null && getIntent().getBooleanExtra("continue", false)) {
                            // A continued draft is loaded from the config path given in the
                            // intent. A new design instead posts StartupRunnable to run after 3000
                            // ms.
                            String configPath = getIntent().getStringExtra("path");
                            projectName = getIntent().getStringExtra("name");
                            new LoadDraftTask().execute(new String[]{configPath});
                        } else {
                            new Handler().postDelayed(new StartupRunnable(MainActivity.this), 3000);
                        }

                        // Both sizes must be positive, because Bitmap.createBitmap rejects a zero
                        // width or height.
                        if (boardWidth > 0 && boardHeight > 0) {
                            contrastMask = Bitmap.createBitmap(boardWidth, boardHeight, Bitmap.Config.ARGB_8888);
                            contrastMask.eraseColor(Color.BLACK);
                        }
                    }
                }
        );

        // init list of edit panel.
        final View view = findViewById(R.id.layoutListElement);
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // make sure it is initialized only once
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The panel's size comes from the measured list height minus two item
                        // margins, and the panel is then wired to this activity and to the shared
                        // controller.
                        if (editPanel == null) {
                            editPanel = new EditPanel(MainActivity.this, view,
                                    view.getHeight() - (int) MainActivity.this.getResources().getDimension(R.dimen.margin_item) * 2);
                            editPanel.listener = MainActivity.this;
                            editPanel.elementController = elementController;
                        }
                    }
                }
        );

        // Index 0 is the template tab, which has no panel fragment.
        panelFragments = new Fragment[]{null, logoFragment, symbolFragment, textFragment, lineFragment};
        panelTags = new String[]{"", "logo", "symbol", "text", "line"};

        // editPanel does not exist yet at this point, so its steps are skipped. Only the tab
        // highlight, the title, the switch button, the panel hiding and the deselect take effect.
        showTemplateTab();

        // init initial colors.
        frontPath = "#c9c9c9";
        // Both paths start as the same hex color string, so a draft saved now is recognized as
        // solid by LoadDraftTask, which requires # in both paths.
        backPath = "#c9c9c9";

        frontColor = Color.parseColor("#c9c9c9");
        backColor = Color.parseColor("#c9c9c9");

        frontSolidColorView.setBackgroundColor(frontColor);
        frontBackground.setBackgroundColor(frontColor);

        backSolidColorView.setBackgroundColor(backColor);
        backBackground.setBackgroundColor(backColor);

        // The picker starts with the back color; both sides have the same color at this point.
        colorPicker.setColor(backColor);

        // init edit text fragment.
        editTextFragment = new EditTextFragment();
        editTextFragment.listener = this;
        editTextFragment.elementController = elementController;

        // init move fragment
        moveFragment = new MoveFragment();
        moveFragment.editor = elementController;

        // No element panel is open at start, and 0 matches the template tab.
        currentPanel = 0;
        frontContrast = 255;
        backContrast = 255;

        // init in-app purchase.
        skuList = new ArrayList<>();
        iabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Setup runs asynchronously. On success, the six product ids are added and an inventory
        // query starts, whose result arrives in inventoryListener.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(d.c.b.a.b_2 result) {
                // When result.b() is false, the error is reported and no inventory is queried, so
                // skuList stays empty.
                if (!result.b()) {
                    reportError(MainActivity.this, "Problem checking your activated status");
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) return;

                // query the inventory of all purchases
                skuList.add("upgrade");
                skuList.add("buy_template");
                skuList.add("buy_line");
                skuList.add("buy_logo");
                skuList.add("buy_symbol");
                skuList.add("buy_all");
                try {
                    iabHelper.queryInventoryAsync(true, skuList, null, inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });

        // Fixed names in app-private storage, overwritten by each new pick for the same side.
        frontTempFile = new File(getFilesDir(), "temp_photo_single_front.jpg");
        backTempFile = new File(getFilesDir(), "temp_photo_single_back.jpg");
        ((FrameLayout) findViewById(R.id.flFrontPreview)).setOnClickListener(previewClickListener);
        ((FrameLayout) findViewById(R.id.flBackPreview)).setOnClickListener(previewClickListener);

        frontIsAsset = true;
        backIsAsset = true;

        // Interstitial ads are preloaded only when ads are enabled and neither purchase flag is
        // set.
        purchaseStore = PurchaseStore.getInstance(this);
        if (StartActivity.adsEnabled && !purchaseStore.isPurchased() && !purchaseStore.isAllPurchased()) {
            InterstitialAdManager.getInstance().load(this);
        }
    }

    /**
     * Cancels the edit panel's list loading and any running export, then resets both contrasts to
     * 255. contrastListener ignores this bar change because it does not come from the user.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (editPanel != null) {
            if (editPanel.loadTask != null) {
                editPanel.loadTask.cancel(true);
                editPanel.loadTask = null;
            }
        }
        if (exportTask != null)
            exportTask.cancel(true);
        frontContrast = 255;
        backContrast = 255;
        contrastBar.setProgress(frontContrast);
    }

    /**
     * Hides the navigation bar again on every resume on small screens.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (StartActivity.isSmallScreen) {
            AppUtils.hideNavigationBar(this);
        }
    }

    /**
     * Duplicate selected TextStickerView or BitmapSymbol.
     */
    public void duplicateSelectedElement() {
        // An image element is copied from the current element of its kind, chosen by type 101, 102
        // or 103, rather than from selectedItem itself. The copy becomes both current and
        // selected, and that kind's count goes up by one. Any other type leaves oldImage null, and
        // nothing is added.
        if (elementController != null && elementController.selectedItem != null) {
            elementController.deselectAll();

            if (elementController.selectedItem instanceof BitmapSymbol) {
                BitmapSymbol shapeImage = new BitmapSymbol(this);
                shapeImage.setType(elementController.selectedItem.getType());
                BitmapSymbol oldImage;
                float red;
                float green;
                float blue;
                float alpha;
                switch (shapeImage.getType()) {
                    case 101:
                        oldImage = elementController.currentLogo;
                        elementController.currentLogo = shapeImage;
                        elementController.selectedItem = shapeImage;
                        ++elementController.logoCount;
                        // Color channels and alpha become factors between 0 and 1 for tint. For
                        // example, a channel value of 255 gives 1.0 and 128 gives about 0.502.
                        red = oldImage.getRed() / 255.0f;
                        green = oldImage.getGreen() / 255.0f;
                        blue = oldImage.getBlue() / 255.0f;
                        alpha = oldImage.getMyAlpha() / 255.0f;
                        break;
                    case 102:
                        oldImage = elementController.currentSymbol;
                        elementController.currentSymbol = shapeImage;
                        elementController.selectedItem = shapeImage;
                        ++elementController.symbolCount;
                        red = oldImage.getRed() / 255.0f;
                        green = oldImage.getGreen() / 255.0f;
                        blue = oldImage.getBlue() / 255.0f;
                        alpha = oldImage.getMyAlpha() / 255.0f;
                        break;
                    case 103:
                        oldImage = elementController.currentLine;
                        elementController.currentLine = shapeImage;
                        elementController.selectedItem = shapeImage;
                        ++elementController.lineCount;
                        red = oldImage.getRed() / 255.0f;
                        green = oldImage.getGreen() / 255.0f;
                        blue = oldImage.getBlue() / 255.0f;
                        alpha = oldImage.getMyAlpha() / 255.0f;
                        break;
                    default:
                        oldImage = null;
                        red = 0.0f;
                        alpha = 0.0f;
                        blue = 0.0f;
                        green = 0.0f;
                        break;
                }
                if (oldImage != null) {
                    // restore copies rotation, scales, color and both position pairs from the
                    // source at the doubled board size, so the copy starts at the same place as
                    // the original.
                    shapeImage.restore(oldImage.getBitmap(),
                            (int) (boardWidth * 2.0f), (int) (boardHeight * 2.0f),
                            this, oldImage.getPath(),
                            oldImage.isFromAssets(),
                            (int) oldImage.getRotationDegrees(),
                            oldImage.getScale(),
                            oldImage.getMyScaleX(),
                            oldImage.getMyScaleY(),
                            oldImage.getMyAlpha(),
                            oldImage.getRed(),
                            oldImage.getGreen(),
                            oldImage.getBlue(),
                            oldImage.getMyLeft(),
                            oldImage.getMyTop(),
                            oldImage.getPosX(),
                            oldImage.getPosY());

                    // The copy goes on the same side as its source.
                    if (oldImage.getBelongTo() == 8) {
                        frontLayout.addView(shapeImage);
                    } else {
                        backLayout.addView(shapeImage);
                    }
                    shapeImage.startAnimation(popAnimation);
                    // The colored bitmap is rebuilt from the source's untinted bitmap with the
                    // factors computed above.
                    shapeImage.setColorBitmap(AppUtils.tint(oldImage.getBitmap(), red, green, blue, alpha));
                    shapeImage.setBelongTo(oldImage.getBelongTo());
                    elementController.elements.add(shapeImage);
                    shapeImage.setElementController(elementController);
                    shapeImage.setOnHoldListener(this);
                }
            } else {
                // Any selected item that is not a BitmapSymbol is treated as text. The copy is
                // taken from currentText with all of its text, style, shadow, transform and stored
                // size values.
                TextStickerView currentText = elementController.currentText;
                TextStickerView copyText = new TextStickerView(this);
                copyText.setType(currentText.getType());
                copyText.setBoardSize((int) (boardWidth * 2.0f), (int) (boardHeight * 2.0f));
                copyText.setActivity(this);
                copyText.setListener(this);
                copyText.restore(this, currentText.getText(), currentText.getTextColor(),
                        currentText.getKeyOfFont(), currentText.getFontPath(),
                        currentText.getTextCase(),
                        currentText.getCurrentGravity(),
                        currentText.isBold(),
                        currentText.isItalic(),
                        currentText.isUnderlined(),
                        currentText.getShadowColor(),
                        currentText.getShadowRadius(),
                        currentText.getShadowX(),
                        currentText.getShadowY(),
                        (int) currentText.getRotationDegrees(),
                        currentText.getScale(),
                        currentText.getOpacity(),
                        currentText.getMyLeft(),
                        currentText.getMyTop(),
                        currentText.getPosX(),
                        currentText.getPosY(),
                        currentText.getOldW(),
                        currentText.getOldH());
                if (currentText.getBelongTo() == 8) {
                    frontLayout.addView(copyText);
                } else {
                    backLayout.addView(copyText);
                }
                copyText.startAnimation(popAnimation);
                copyText.setBelongTo(currentText.getBelongTo());
                copyText.setElementController(elementController);
                copyText.setOnHoldListener(this);
                elementController.elements.add(copyText);
                elementController.currentText = copyText;
                elementController.selectedItem = copyText;
                ++elementController.textCount;
            }
        }
    }

    /**
     * Swap between front and back and vice-versa.
     */
    public final void swapPreviewSides() {
        // Exactly one side layout is visible at a time, and every side-dependent action checks
        // frontLayout's visibility. A swap also moves the chosen highlight in both panels and
        // loads the picker and the contrast bar with the newly visible side's values, without
        // changing the images.
        if (AppUtils.isViewVisible(frontLayout)) {
            frontLayout.setVisibility(View.INVISIBLE);
            backLayout.setVisibility(View.VISIBLE);

            frontSolidLayout.setBackgroundResource(android.R.color.transparent);
            backSolidLayout.setBackgroundResource(R.color.color_icon_chosen);
            frontPreviewLayout.setBackgroundResource(android.R.color.transparent);
            backPreviewLayout.setBackgroundResource(R.color.color_icon_chosen);

            colorPicker.setColor(backColor);
            contrastBar.setProgress(backContrast);
        } else {
            frontLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.INVISIBLE);

            frontSolidLayout.setBackgroundResource(R.color.color_icon_chosen);
            backSolidLayout.setBackgroundResource(android.R.color.transparent);
            frontPreviewLayout.setBackgroundResource(R.color.color_icon_chosen);
            backPreviewLayout.setBackgroundResource(android.R.color.transparent);

            colorPicker.setColor(frontColor);
            contrastBar.setProgress(frontContrast);
        }
    }

    /**
     * Returns null until the element list has been measured and the panel created.
     */
    public EditPanel getEditPanel() {
        return editPanel;
    }

    /**
     * Acts only after an export has set exportFolder. It then opens the gallery on that folder and
     * finishes this activity with a slide transition.
     */
    public final void openGalleryFolder() {
        if (exportFolder != null) {
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("folder", exportFolder);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * The template tab is index 4 in setTabSelected and 0 in selectTab and setFragmentIndex, and
     * setFragmentIndex(0) hides every element panel. This is the only place that shows the switch
     * button, and it also clears any element selection.
     */
    public void showTemplateTab() {
        setTabSelected(4);
        AppUtils.hideView(this, elementMenu, true);
        titleView.setText(getString(R.string.template));
        if (editPanel != null) {
            editPanel.selectTab(0);
            // Only -1 is pushed to the list here, so a custom background stays marked when the tab
            // is reopened.
            if (selectedTemplate == -1) {
                editPanel.selectTemplate(selectedTemplate);
            }
        }
        AppUtils.showView(this, switchButton, true);
        setFragmentIndex(0);
        if (elementController != null) {
            elementController.deselectAll();
        }
    }

    /**
     * Adds the shop fragment at most once and pushes it onto the back stack, so Back,
     * onHomePressed and a completed purchase can all pop it.
     */
    public void openShop() {
        if (getSupportFragmentManager().findFragmentByTag("shop") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack("shop");
            transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom, R.anim.in_from_bottom, R.anim.out_to_bottom);
            transaction.add(R.id.rlRoot, new ShopFragment(), "shop");
            transaction.commit();
        }
    }

    /**
     * Rebuilds a saved draft. onPreExecute shows the loading screen and fixes the doubled board
     * size, doInBackground reads config.json and decodes every element and background bitmap, and
     * onPostExecute creates the views on the UI thread. The parameter is a one-element String
     * array holding the config path.
     */
    public class LoadDraftTask extends AsyncTask {
        /**
         * Names passed to the image loader for the previews: an android_asset URL for assets or
         * the plain file path for files.
         */
        public String backImageName;
        public String frontImageName;
        /**
         * Parsed elements in file order. The list is created in onPreExecute.
         */
        public List<ElementData> list;
        /**
         * Doubled board size, read on the UI thread and used both for decoding and for restoring
         * elements.
         */
        public int targetWidth;
        public int targetHeight;
        /**
         * True only when both side paths contain #, which means both sides are solid colors.
         */
        public boolean isSolidDraft = false;

        @Override
        public Object doInBackground(Object[] params) {
            String configPath = ((String[]) params)[0];
            String json;
            try {
                // Reads the whole file into memory in 1024-byte chunks before parsing it.
                InputStream is = new FileInputStream(configPath);
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len;
                while ((len = is.read(b)) != -1) {
                    bs.write(b, 0, len);
                }

                is.close();
                json = bs.toString();
            } catch (IOException e) {
                e.printStackTrace();
                json = "";
            }

            try {
                // Side paths, asset flags and contrasts are written straight into the activity's
                // fields from this background step.
                JSONObject allData = new JSONObject(json);

                // load front side data.
                JSONObject frontObject = allData.getJSONObject("front");
                frontPath = frontObject.getString("path");
                frontIsAsset = frontObject.getBoolean("assets");
                frontContrast = frontObject.getInt("contrast");

                // load back side data.
                JSONObject backObject = allData.getJSONObject("back");
                backPath = backObject.getString("path");
                backIsAsset = backObject.getBoolean("assets");
                backContrast = backObject.getInt("contrast");

                // A saved solid side stores a hex color such as #C9C9C9, so # in both paths
                // selects solid mode. Any other combination is treated as image backgrounds.
                if (frontPath.contains("#") && backPath.contains("#")) {
                    isSolidDraft = true;
                    solidMode = true;
                } else {
                    solidMode = false;
                }

                // load child element data.
                JSONArray array = allData.getJSONArray("child");
                JSONObject childObject = null;
                for (int i = 0; i < array.length(); i++) {
                    childObject = array.getJSONObject(i);
                    // if is text.
                    if (childObject.getInt("type") == 104) {
                        // Type 104 is text; every other type is read as an image element.
                        TextElementData textElement = new TextElementData();

                        textElement.text = childObject.getString("text");
                        textElement.setType(childObject.getInt("type"));
                        textElement.setRotation(childObject.getInt("rotation"));
                        textElement.setScale(childObject.getInt("scale"));
                        textElement.setOpacity(childObject.getInt("opacity"));
                        textElement.textColor = childObject.getInt("text_color");
                        textElement.fontPath = childObject.getString("text_font");
                        // A missing font_key becomes "-1" instead of aborting the whole parse.
                        try {
                            textElement.setFontKey(childObject.getString("font_key"));
                        } catch (JSONException e) {
                            textElement.setFontKey("-1");
                        }
                        textElement.textCase = childObject.getInt("text_case");
                        textElement.gravity = childObject.getInt("gravity");
                        textElement.bold = childObject.getBoolean("bold");
                        textElement.italic = childObject.getBoolean("italic");
                        textElement.underline = childObject.getBoolean("underline");
                        textElement.shadowColor = childObject.getInt("shadow_color");
                        textElement.shadowRadius = childObject.getInt("shadow_radius");
                        textElement.shadowX = childObject.getInt("shadow_x");
                        textElement.shadowY = childObject.getInt("shadow_y");

                        textElement.setLeft((float) childObject.getDouble("left"));
                        textElement.setTop((float) childObject.getDouble("top"));
                        textElement.setPosX((float) childObject.getDouble("pos_x"));
                        textElement.setPosY((float) childObject.getDouble("pos_y"));
                        textElement.setBelongTo(childObject.getInt("belong_to"));
                        textElement.oldWidth = childObject.getInt("old_width");
                        textElement.oldHeight = childObject.getInt("old_height");

                        list.add(textElement);
                    } else { // if is logo, symbol, line
                        ImageElementData imageElement = new ImageElementData();
                        imageElement.isAsset = childObject.getBoolean("assets");
                        imageElement.setType(childObject.getInt("type"));

                        String path = childObject.getString("path");

                        // An asset path is checked by opening it. If opening throws,
                        // resolveAssetPath maps it to another path before the bitmap is decoded.
                        if (imageElement.isAsset) { // is asset
                            AssetManager am = getAssets();
                            boolean inAssets;
                            try {
                                InputStream inputStream = am.open(path);
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                inAssets = true;
                            } catch (IOException e) {
                                inAssets = false;
                            }

                            if (!inAssets) {
                                path = AppUtils.resolveAssetPath(path);
                            }
                        }

                        imageElement.path = path;

                        imageElement.setRotation(childObject.getInt("rotation"));
                        imageElement.setScale(childObject.getInt("scale"));
                        imageElement.scaleX = childObject.getInt("scale_x");
                        imageElement.scaleY = childObject.getInt("scale_y");
                        imageElement.setOpacity(childObject.getInt("opacity"));
                        imageElement.red = childObject.getInt("red");
                        imageElement.green = childObject.getInt("green");
                        imageElement.blue = childObject.getInt("blue");

                        imageElement.setLeft((float) childObject.getDouble("left"));
                        imageElement.setTop((float) childObject.getDouble("top"));
                        imageElement.setPosX((float) childObject.getDouble("pos_x"));
                        imageElement.setPosY((float) childObject.getDouble("pos_y"));
                        imageElement.setBelongTo(childObject.getInt("belong_to"));

                        // Decoded here, off the UI thread, to fit the doubled board minus padding
                        // on both sides.
                        imageElement.bitmap = AppUtils.decodeScaledBitmap(MainActivity.this, imageElement.getPath(),
                                imageElement.isAsset, targetWidth - boxPadding * 2,
                                targetHeight - boxPadding * 2);

                        // Logos, symbols and lines also get a tinted bitmap from their saved
                        // channels, with opacity as the alpha factor. For example, red 255, green
                        // 0, blue 0 and opacity 128 give factors 1, 0, 0 and about 0.502.
                        if (imageElement.bitmap != null) {
                            switch (imageElement.type) {
                                case 101: {
                                    float red = imageElement.red / 255.0f;
                                    float green = imageElement.green / 255.0f;
                                    float blue = imageElement.blue / 255.0f;
                                    float a = imageElement.opacity / 255.0f;
                                    imageElement.colorBitmap = AppUtils.tint(imageElement.bitmap, red, green, blue, a);
                                    break;
                                }
                                case 102: {
                                    float red = imageElement.red / 255.0f;
                                    float green = imageElement.green / 255.0f;
                                    float blue = imageElement.blue / 255.0f;
                                    float a = imageElement.opacity / 255.0f;
                                    imageElement.colorBitmap = AppUtils.tint(imageElement.bitmap, red, green, blue, a);
                                    break;
                                }
                                case 103: {
                                    float red = imageElement.red / 255.0f;
                                    float green = imageElement.green / 255.0f;
                                    float blue = imageElement.blue / 255.0f;
                                    float a = imageElement.opacity / 255.0f;
                                    imageElement.colorBitmap = AppUtils.tint(imageElement.bitmap, red, green, blue, a);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                        // Added even when decoding failed; onPostExecute skips image elements that
                        // have no bitmap.
                        list.add(imageElement);
                    }
                }
            } catch (JSONException e) {
                // A JSON error stops parsing. Elements read before the error stay in the list, and
                // the background code below still runs.
                e.printStackTrace();
            }

            // A solid draft only needs its two colors. An image draft decodes both backgrounds:
            // assets at their own size, and files scaled to the doubled board size.
            if (isSolidDraft) { // solid draft
                frontColor = Color.parseColor(frontPath);
                backColor = Color.parseColor(backPath);
            } else { // using images to create a draft
                if (frontIsAsset) { // is asset
                    frontBitmap = AppUtils.loadAssetBitmap(getAssets(), frontPath);
                    // The image loader needs an asset URL for assets, while files use their plain
                    // path.
                    frontImageName = "file:///android_asset/" + frontPath;
                } else {
                    frontBitmap = AppUtils.scaleBitmap(BitmapFactory.decodeFile(frontPath), targetWidth, targetHeight);
                    frontImageName = frontPath;
                }

                if (backIsAsset) { // is asset
                    backBitmap = AppUtils.loadAssetBitmap(getAssets(), backPath);
                    backImageName = "file:///android_asset/" + backPath;
                } else {
                    backBitmap = AppUtils.scaleBitmap(BitmapFactory.decodeFile(backPath), targetWidth, targetHeight);
                    backImageName = backPath;
                }
            }

            return null;
        }

        /**
         * Runs on the UI thread, where the background and element views are created.
         */
        @Override
        public void onPostExecute(final Object result) {
            super.onPostExecute(result);

            if (isSolidDraft) {
                frontSolidColorView.setBackgroundColor(frontColor);
                backSolidColorView.setBackgroundColor(backColor);
                frontBackground.setBackgroundColor(frontColor);
                backBackground.setBackgroundColor(backColor);
                colorPicker.setColor(frontColor);
            } else {
                // An image draft switches from the solid panel to the template preview if the
                // preview is not already visible.
                if (templatePreviewLayout.getVisibility() == View.INVISIBLE) {
                    Animation animSlideShow = AnimationUtils.loadAnimation(MainActivity.this,
                            R.anim.slide_in_right);
                    solidAdjustLayout.setVisibility(View.INVISIBLE);
                    templatePreviewLayout.setVisibility(View.VISIBLE);
                    templatePreviewLayout.startAnimation(animSlideShow);
                }

                // init the previews.
                AppUtils.imageLoader(MainActivity.this)
                        .a(frontImageName)
                        .a_7(new d.b.a.v.b_2(frontImageName + System.currentTimeMillis()))
                        .a(frontPreviewImage);

                // The argument given to a_7 is built from the name plus the current time, so it
                // differs on every load, even for the same file.
                AppUtils.imageLoader(MainActivity.this)
                        .a(backImageName)
                        .a_7(new d.b.a.v.b_2(backImageName + System.currentTimeMillis()))
                        .a(backPreviewImage);

                // -1 marks a custom background; showTemplateTab pushes the same value to the list
                // again later.
                selectedTemplate = -1;
                if (editPanel != null) {
                    editPanel.selectTemplate(selectedTemplate);
                }

                // apply the saved contrast.
                if (frontBitmap != null && backBitmap != null) {
                    // Saved contrast uses the same factor as the seek bar, (255 - contrast) / 255;
                    // a saved 200 gives 55 / 255, about 0.216. contrastMask is created later in
                    // the same layout callback that starts this task, so it already exists when
                    // this runs, provided the board had a size.
                    float colorLightBack = (255f - backContrast) / 255f;
                    float colorLightFront = (255f - frontContrast) / 255f;
                    frontBackground.setImageBitmap(AppUtils.overlay(frontBitmap, AppUtils.tint(contrastMask, 1f, 1f, 1f, colorLightFront)));
                    backBackground.setImageBitmap(AppUtils.overlay(backBitmap, AppUtils.tint(contrastMask, 1f, 1f, 1f, colorLightBack)));
                    if (contrastBar != null)
                        contrastBar.setProgress(frontContrast);
                }
            }

            // loading elements.
            for (ElementData element : list) {
                // An image element with no decoded bitmap is skipped entirely, so it does not come
                // back into the design.
                if (element.type != 104) { // Load logo, symbol, line.
                    ImageElementData imageElement = (ImageElementData) element;
                    if (imageElement.bitmap != null) {
                        BitmapSymbol sticker = new BitmapSymbol(MainActivity.this);
                        // element type.
                        sticker.setType(element.type);
                        // create symbol element.
                        sticker.restore(imageElement.bitmap,
                                targetWidth, targetHeight, MainActivity.this, imageElement.getPath(),
                                imageElement.isAsset, imageElement.getRotation(),
                                imageElement.getScale(), imageElement.scaleX,
                                imageElement.scaleY, imageElement.opacity,
                                imageElement.red, imageElement.green,
                                imageElement.blue, imageElement.getLeft(),
                                imageElement.getTop(), imageElement.getPosX(),
                                imageElement.getPosY());

                        // add element to canvas.
                        if (imageElement.belongTo == 8) {
                            frontLayout.addView(sticker);
                        } else {
                            backLayout.addView(sticker);
                        }

                        // set color bitmap.
                        sticker.setColorBitmap(imageElement.colorBitmap);
                        // update belong side.
                        sticker.setBelongTo(element.belongTo);
                        elementController.elements.add(sticker);
                        // attach some listeners.
                        sticker.setElementController(elementController);
                        sticker.setOnHoldListener(MainActivity.this);

                        // State is applied only after the view is attached to its side and wired
                        // to the controller.
                        sticker.applyState();

                        // Each loaded element becomes the current one of its kind and the selected
                        // item. After loading, the last element in file order is selected, and
                        // each count has grown by the number of elements of that kind that were
                        // loaded.
                        switch (element.type) {
                            case 101:
                                elementController.currentLogo = sticker;
                                elementController.selectedItem = sticker;
                                ++elementController.logoCount;
                                break;
                            case 102:
                                elementController.currentSymbol = sticker;
                                elementController.selectedItem = sticker;
                                ++elementController.symbolCount;
                                break;
                            case 103:
                                elementController.currentLine = sticker;
                                elementController.selectedItem = sticker;
                                ++elementController.lineCount;
                                break;
                            default:
                                break;
                        }
                    }
                    continue;
                }
                // Load text.
                TextElementData textElement = (TextElementData) element;
                // Text elements are restored at the doubled board size with their saved style and
                // their stored old width and height.
                TextStickerView textSticker = new TextStickerView(MainActivity.this);
                textSticker.setType(element.type);
                textSticker.setBoardSize(targetWidth, targetHeight);
                textSticker.setActivity(MainActivity.this);
                textSticker.setListener(MainActivity.this);

                // attach data.
                textSticker.restore(MainActivity.this, textElement.text, textElement.textColor,
                        textElement.fontKey, textElement.fontPath, textElement.textCase,
                        textElement.gravity, textElement.bold,
                        textElement.italic, textElement.underline,
                        textElement.shadowColor,
                        textElement.shadowRadius, textElement.shadowX,
                        textElement.shadowY, textElement.getRotation(),
                        textElement.getScale(), textElement.opacity,
                        textElement.getLeft(), textElement.getTop(),
                        textElement.getPosX(), textElement.getPosY(),
                        textElement.oldWidth, textElement.oldHeight);

                // add element to canvas.
                if (textElement.belongTo == 8) {
                    frontLayout.addView(textSticker);
                } else {
                    backLayout.addView(textSticker);
                }

                // attach some listeners.
                textSticker.setBelongTo(element.belongTo);
                textSticker.setElementController(elementController);
                textSticker.setOnHoldListener(MainActivity.this);

                textSticker.applyState();
                elementController.elements.add(textSticker);
                elementController.currentText = textSticker;
                elementController.selectedItem = textSticker;
                ++elementController.textCount;
            }

            // The loading screen is hidden here for both solid and image drafts.
            if (null != loadingLayout)
                loadingLayout.setVisibility(View.INVISIBLE);
        }

        /**
         * Runs before the background step, so boardWidth and boardHeight must already be set. This
         * task is only started from the first layout callback, after they are computed.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            list = new ArrayList<>();
            if (null != loadingLayout)
                loadingLayout.setVisibility(View.VISIBLE);

            targetWidth = (int) (boardWidth * 2f);
            targetHeight = (int) (boardHeight * 2f);
        }
    }

    /**
     * Save project in background
     */
    public class SaveDraftTask extends AsyncTask {
        /**
         * Taken from the Boolean array passed to execute. It decides whether onPostExecute
         * continues into the export path.
         */
        public boolean isExportAfterSave = false;

        @Override
        public Object doInBackground(Object[] params) {
            isExportAfterSave = ((Boolean[]) params)[0];
            JSONObject allData = new JSONObject();
            try { // save json data.
                // The shared draft root is set only while it is still null, and the folder is
                // created on every save.
                if (DraftPaths.draftPath == null)
                    DraftPaths.draftPath = AppUtils.getAppDirectory(MainActivity.this).getPath() + File.separator + "/my_draft";
                AppUtils.createFolder(DraftPaths.draftPath);

                // save front side data.
                String path;
                String savedBackPath;
                // Image backgrounds that come from files are copied into the project folder as
                // front.jpg and back.jpg, so the draft keeps its own copy; asset paths are stored
                // unchanged. Solid sides store a hex color instead.
                if (!solidMode) {
                    if (!frontIsAsset) {
                        path = projectFolder + "/front.jpg";
                        AppUtils.copyFile(frontPath, path);
                    } else {
                        path = frontPath;
                    }

                    // save back side data.
                    if (!backIsAsset) {
                        savedBackPath = projectFolder + "/back.jpg";
                        AppUtils.copyFile(backPath, savedBackPath);
                    } else {
                        savedBackPath = backPath;
                    }
                } else {
                    // Only the RGB bits are kept: 0xFFC9C9C9 becomes "#C9C9C9". LoadDraftTask
                    // recognizes these values by the #.
                    path = String.format("#%06X", (0xFFFFFF & frontColor));
                    savedBackPath = String.format("#%06X", (0xFFFFFF & backColor));
                }

                JSONObject frontObject = new JSONObject();
                frontObject.put("path", path);
                frontObject.put("assets", frontIsAsset);
                frontObject.put("contrast", frontContrast);
                allData.put("front", frontObject);

                JSONObject backObject = new JSONObject();
                backObject.put("path", savedBackPath);
                backObject.put("assets", backIsAsset);
                backObject.put("contrast", backContrast);
                allData.put("back", backObject);

                // array for saving child element data.
                JSONArray childArray = new JSONArray();
                // Each element serializes itself. It receives the project folder and can throw
                // IOException, which the catch below handles.
                if (elementController.elements != null && !elementController.elements.isEmpty()) {
                    for (SymbolBase item : elementController.elements) {
                        childArray.put(item.toJson(projectFolder));
                    }
                }

                allData.put("child", childArray);
            } catch (JSONException | IOException e) {
                // On failure, the JSON written below holds whatever was added before the error.
                e.printStackTrace();
            }

            String json = allData.toString();
            // This is the file that LoadDraftTask reads when the draft is continued.
            final String jsonPath = projectFolder + "/config.json";
            try {
                FileWriter writer = new FileWriter(jsonPath);
                writer.write(json);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * When export was requested, an interstitial is shown and SaveAdCallback continues the
         * flow from there.
         */
        @Override
        public void onPostExecute(final Object result) {
            super.onPostExecute(result);
            if (null != loadingLayout) {
                loadingLayout.setVisibility(View.INVISIBLE);
            }
            // exporting into gallery on background.
            if (isExportAfterSave) {
                InterstitialAdManager.getInstance().show(
                        new SaveAdCallback(MainActivity.this),
                        MainActivity.this
                );
            }
        }

        /**
         * The thumbnail is written before the background step starts, so projectFolder must
         * already be set by startSaveDraft.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (null != loadingLayout)
                loadingLayout.setVisibility(View.VISIBLE);
            // save thumbnail in draft, here on the UI thread that draws the edit view.
            saveThumbnail(MainActivity.this, projectFolder + File.separator + "thumb.jpg");
        }
    }

    /**
     * Reloads both backgrounds after one side received a cropped photo. The parameter array holds
     * the front path, the back path and the other side's asset flag, and pickingSide decides which
     * path is the new photo.
     */
    public class LoadPickedImageTask extends AsyncTask {
        public String backImageName;
        public String frontImageName;
        public int viewWidth;
        public int viewHeight;

        @Override
        public Object doInBackground(Object[] args) {
            final String[] params = ((String[][]) args)[0];
            String front = params[0];
            String back = params[1];
            boolean isAsset = Boolean.valueOf(params[2]);

            if (pickingSide == 8) {
                // The new photo is decoded at its full file size. Only the other side is scaled to
                // the edit view's size or loaded from assets.
                frontBitmap = BitmapFactory.decodeFile(front);
                frontImageName = front;
                if (isAsset) {
                    backBitmap = AppUtils.loadAssetBitmap(getAssets(), back);
                    backImageName = "file:///android_asset/" + back;
                } else {
                    backBitmap = AppUtils.scaleBitmap(BitmapFactory.decodeFile(back), viewWidth, viewHeight);
                    backImageName = back;
                }
            } else {
                backBitmap = BitmapFactory.decodeFile(back);
                backImageName = back;

                if (isAsset) {
                    frontBitmap = AppUtils.loadAssetBitmap(getAssets(), front);
                    frontImageName = "file:///android_asset/" + front;
                } else {
                    frontBitmap = AppUtils.scaleBitmap(BitmapFactory.decodeFile(front), viewWidth, viewHeight);
                    frontImageName = front;
                }
            }
            return null;
        }

        // can use UI thread here
        @Override
        public void onPostExecute(final Object result) {
            super.onPostExecute(result);

            // The backgrounds and contrast change only when both decodes succeed, but the previews
            // are refreshed either way.
            if (frontBitmap != null && backBitmap != null) {
                resetContrast(MainActivity.this);

                backBackground.setImageBitmap(backBitmap);
                frontBackground.setImageBitmap(frontBitmap);
            }

            AppUtils.imageLoader(MainActivity.this)
                    .a(frontImageName)
                    .a_7(new d.b.a.v.b_2(frontImageName + System.currentTimeMillis()))
                    .a(frontPreviewImage);

            AppUtils.imageLoader(MainActivity.this)
                    .a(backImageName)
                    .a_7(new d.b.a.v.b_2(backImageName + System.currentTimeMillis()))
                    .a(backPreviewImage);
            loadingLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (null != loadingLayout)
                loadingLayout.setVisibility(View.VISIBLE);
            // get view size after activity is created.
            viewWidth = editView.getWidth();
            viewHeight = editView.getHeight();
        }
    }

    /**
     * Loads a template pair. The parameter array holds the front path, the back path, one shared
     * asset flag and the template index. Both images are scaled to the edit view's size measured
     * in onPreExecute, not to the doubled board size.
     */
    public class LoadBackgroundTask extends AsyncTask {
        public String backImageName;
        public String frontImageName;
        public int templateIndex;
        public int viewWidth;
        public int viewHeight;

        @Override
        public Object doInBackground(Object[] args) {
            final String[] params = ((String[][]) args)[0];
            String front = params[0];
            String back = params[1];
            boolean isAsset = Boolean.valueOf(params[2]);
            // Parses the index that onTemplateChanged sent as text.
            templateIndex = Integer.valueOf(params[3]);

            if (isAsset) {
                frontBitmap = AppUtils.scaleBitmap(AppUtils.loadAssetBitmap(getAssets(), front), viewWidth, viewHeight);
                frontImageName = "file:///android_asset/" + front;

                backBitmap = AppUtils.scaleBitmap(AppUtils.loadAssetBitmap(getAssets(), back), viewWidth, viewHeight);
                backImageName = "file:///android_asset/" + back;
            } else {
                frontBitmap = AppUtils.scaleBitmap(BitmapFactory.decodeFile(front), viewWidth, viewHeight);
                frontImageName = front;

                backBitmap = AppUtils.scaleBitmap(BitmapFactory.decodeFile(back), viewWidth, viewHeight);
                backImageName = back;
            }
            return null;
        }

        // can use UI thread here
        @Override
        public void onPostExecute(final Object result) {
            super.onPostExecute(result);

            if (frontBitmap != null && backBitmap != null) {
                resetContrast(MainActivity.this);

                backBackground.setImageBitmap(backBitmap);
                frontBackground.setImageBitmap(frontBitmap);
            }

            AppUtils.imageLoader(MainActivity.this)
                    .a(frontImageName)
                    .a_7(new d.b.a.v.b_2(frontImageName + System.currentTimeMillis()))
                    .a(frontPreviewImage);

            AppUtils.imageLoader(MainActivity.this)
                    .a(backImageName)
                    .a_7(new d.b.a.v.b_2(backImageName + System.currentTimeMillis()))
                    .a(backPreviewImage);

            // remember the selected template.
            selectedTemplate = templateIndex;
            // Only -1 is pushed to the list here.
            if (editPanel != null) {
                if (selectedTemplate == -1) {
                    editPanel.selectTemplate(selectedTemplate);
                }
            }
            loadingLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (null != loadingLayout)
                loadingLayout.setVisibility(View.VISIBLE);
            // get view size after activity is created.
            viewWidth = editView.getWidth();
            viewHeight = editView.getHeight();
        }
    }

    /**
     * Export front, back side.
     */
    public class ExportTask extends AsyncTask {
        /**
         * Timestamp set in onPreExecute, used both as the folder name and inside the file names.
         */
        public String folderName;
        public File frontFile;
        public File backFile;
        /**
         * Captures of both side layouts, taken on the UI thread before the background write.
         */
        public Bitmap frontExportBitmap;
        public Bitmap backExportBitmap;

        @Override
        public Object doInBackground(final Object[] params) {
            // Files go to <export folder>/<folderName>/<folderName>_front.png and
            // <folderName>_back.png inside it, and the subfolder is created if it is missing.
            String parent = AppUtils.getExportFolder(MainActivity.this).getAbsolutePath();
            File parentFile = new File(parent);

            File checkFile = new File(parent + "/" + folderName);
            if (!checkFile.exists()) {
                checkFile.mkdir();
            }

            String frontPath = folderName + "/" + folderName + "_front.png";
            String backPath = folderName + "/" + folderName + "_back.png";

            frontFile = new File(parentFile, frontPath);
            backFile = new File(parentFile, backPath);

            FileOutputStream fOutFront;
            FileOutputStream fOutBack;
            try {
                fOutFront = new FileOutputStream(frontFile);
                fOutBack = new FileOutputStream(backFile);

                // Android's PNG encoder ignores the quality value. Any failure is printed, and the
                // task still goes on to onPostExecute.
                frontExportBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutFront);
                backExportBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutBack);

                fOutFront.flush();
                fOutFront.close();

                fOutBack.flush();
                fOutBack.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Records the folder for the gallery and recycles the captures, the contrast mask and both
         * backgrounds. It then starts a media scan of both files, clears exportTask and opens the
         * gallery, which finishes this activity.
         */
        @Override
        public void onPostExecute(final Object result) {
            super.onPostExecute(result);

            exportFolder = folderName;

            recycleBitmap(frontExportBitmap);
            recycleBitmap(backExportBitmap);
            recycleBitmap(contrastMask);
            recycleBitmap(frontBitmap);
            recycleBitmap(backBitmap);

            loadingLayout.setVisibility(View.INVISIBLE);

            // Refresh gallery.
            AppUtils.scanFile(frontFile, MainActivity.this);
            AppUtils.scanFile(backFile, MainActivity.this);

            setExportTask(MainActivity.this, null);

            getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("is_purchased", false);
            if (1 == 0 && AppUtils.canShowRating(MainActivity.this)) {
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("rating_disable", false)) {
                    InterstitialAdManager.getInstance().show(new RatingCallback(MainActivity.this), MainActivity.this);
                } else {
                    openGallery(MainActivity.this);
                }
            } else {
                openGallery(MainActivity.this);
            }
        }

        /**
         * Selection is cleared and the rulers are hidden before each side is captured, so the
         * captures show no selected element and no rulers. The folder name follows the pattern
         * yyyy-MM-dd-HH-mm-ss with Locale.US, so it holds only digits and hyphens whatever the
         * device's locale.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (null != elementController) {
                elementController.deselectAll();
                elementController.hideRulers();
            }
            if (null != loadingLayout)
                loadingLayout.setVisibility(View.VISIBLE);
            if (null != frontLayout) {
                frontExportBitmap = frontLayout.exportBitmap();
            }
            if (null != backLayout) {
                backExportBitmap = backLayout.exportBitmap();
            }

            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
            Date now = new Date();
            folderName = sdfDate.format(now);
        }
    }
}
