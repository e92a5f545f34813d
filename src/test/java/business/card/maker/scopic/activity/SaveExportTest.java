/*
 * Robolectric tests of the MainActivity editor: saving a draft and continuing it, export into the
 * gallery, what back does at each stage, and the shop's purchase state. setUp points the static
 * DraftPaths at this test's app folders and clears IabHelper.testPurchases, because statics
 * outlive a single test. startEditor builds an editor and waits until it has its edit panel and a
 * measured board, and openNameDialog and save click through the save button, one choice in
 * SaveDialog and the name dialog. Saving is checked through the files it writes (config.json,
 * thumb.jpg, front.jpg, back.jpg) in a folder named after the draft.
 */
package business.card.maker.scopic.activity;

import static business.card.maker.scopic.activity.EditorHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.editor.PurchaseStore;
import app.ui.textsticker.BitmapSymbol;
import app.ui.textsticker.TextStickerView;
import app.util.AppUtils;
import app.util.DraftPaths;
import business.card.maker.scopic.R;
import com.google.android.billing.IabHelper;
import d.c.b.a.d_2;

@RunWith(RobolectricTestRunner.class)
public class SaveExportTest {
    /**
     * Set afresh in setUp for every test and used to build intents and to find the cache and app
     * folders.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // as StartActivity.onCreate / initStorage set them
        DraftPaths.draftPath = AppUtils.getAppDirectory(app).getPath() + File.separator + "/my_draft";
        DraftPaths.rootDir = app.getExternalFilesDir(null).getAbsolutePath();
        AppUtils.createFolder(DraftPaths.draftPath);
        // testPurchases is static, so the purchase added by the inventory test would otherwise
        // reach every test that runs after it.
        IabHelper.testPurchases.clear();
    }

    static MainActivity startEditor(Intent intent) throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // setup() alone is not enough: editPanel and boardWidth are set after layout or background
        // work, so the test waits on them before touching the editor.
        waitFor(() -> a.editPanel != null && a.boardWidth > 0);
        return a;
    }

    /**
     * True only when a fragment with that tag is added and visible at the same time; a fragment
     * that was removed gives false.
     */
    static boolean shown(MainActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag) != null && a.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    /**
     * Writes a 60 by 40 PNG filled with one colour, used as a custom background image for one
     * side.
     */
    static File png(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Save button, then the given choice of SaveDialog, then the name dialog; returns the name dialog's field. */
    static EditText openNameDialog(MainActivity a, int choice) {
        a.findViewById(R.id.imgvSave).performClick();
        // choice is the id of a view in SaveDialog, such as tvSaveDraft or tvExport; each
        // getLatestDialog call returns the dialog opened by the click just before it.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.edtName);
    }

    static void save(MainActivity a, int choice, String name) {
        EditText field = openNameDialog(a, choice);
        field.setText(name);
        // Returns as soon as OK is clicked; the save goes on in the background, so callers wait
        // for its files with waitFor.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
    }

    /** E9 + E11: own backgrounds, contrast and stickers are saved and come back, texts as wide, when the draft is continued. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesTheDraftAndContinueRestoresIt() throws Exception {
        // This test runs with native graphics, so text is measured for real and the text width
        // saved before is compared meaningfully after reloading.
        MainActivity a = startEditor(new Intent(app, MainActivity.class));
        File front = png(new File(app.getCacheDir(), "f.png"), Color.RED);
        File back = png(new File(app.getCacheDir(), "b.png"), Color.BLUE);
        // Both sides get image files from the cache folder instead of a bundled template or a
        // plain colour.
        a.onTemplateChanged(front.getPath(), back.getPath(), false, -1);
        waitFor(() -> a.frontBitmap != null && a.loadingLayout.getVisibility() != View.VISIBLE);
        // The contrast is set through the listener with fromUser true, the same path a drag on the
        // bar would take.
        a.contrastListener.onProgressChanged(a.contrastBar, 100, true);
        a.addTextElement(true);
        a.onTextApplied("Hello");
        a.elementController.currentText.setTextColor(Color.GREEN);
        a.elementController.currentText.setRotation(30);
        // Upper case and then bold are applied, so after reloading the text reads in capitals and
        // has a single StyleSpan over its five characters.
        a.elementController.currentText.toUpperCase();
        a.elementController.currentText.applyBold();
        a.addLogoElement(true);
        a.elementController.currentLogo.setRed(10);
        a.elementController.currentLogo.setScale(60);

        EditText name = openNameDialog(a, R.id.tvSaveDraft);
        // A new draft's name field is filled in already, so the test only replaces its contents.
        assertFalse(name.getText().toString().isEmpty());
        name.setText("card1");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        File folder = new File(DraftPaths.draftPath, "card1");
        waitFor(() -> new File(folder, "config.json").length() > 0 && a.loadingLayout.getVisibility() != View.VISIBLE);
        assertTrue(new File(folder, "thumb.jpg").length() > 0);
        // The text's width is taken after saving and compared after reloading, to show that texts
        // come back as wide as they were.
        int savedWidth = a.elementController.currentText.textView.getWidth();
        assertTrue(savedWidth > 0);
        assertTrue(new File(folder, "front.jpg").length() > 0);
        assertTrue(new File(folder, "back.jpg").length() > 0);
        JSONObject config = new JSONObject(new String(Files.readAllBytes(new File(folder, "config.json").toPath())));
        // The config refers to the copy in the draft folder and not to the file in the cache, so
        // the draft stands on its own files.
        String savedFront = DraftPaths.draftPath + File.separator + "card1/front.jpg";
        assertEquals(savedFront, config.getJSONObject("front").getString("path"));
        // The child array holds the two elements added above, one text and one logo.
        assertEquals(2, config.getJSONArray("child").length());

        // continue it from the draft list
        DraftManagerActivity drafts = Robolectric.buildActivity(DraftManagerActivity.class).setup().get();
        RecyclerView list = drafts.findViewById(R.id.rvListDraft);
        // loadTask becomes null once the draft list has finished loading, and only then is the
        // first row tapped.
        waitFor(() -> drafts.loadTask == null && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The intent that the draft list started is used to build a second editor, so continuing
        // takes the same route as in the app.
        MainActivity b = startEditor(shadowOf(drafts).getNextStartedActivity());
        waitFor(() -> b.elementController.elements.size() == 2 && b.loadingLayout.getVisibility() != View.VISIBLE);
        assertEquals(savedFront, b.frontPath);
        // The front comes back as a file of its own, neither a bundled asset nor a plain colour.
        assertFalse(b.frontIsAsset || b.solidMode);
        assertEquals(100, b.frontContrast);
        assertNotNull(b.frontBackground.getDrawable());
        TextStickerView text = b.elementController.currentText;
        assertEquals("HELLO", text.getText());
        assertTrue(text.isBold());
        assertEquals(1, ((Spanned) text.textView.getText()).getSpans(0, 5, StyleSpan.class).length);
        assertEquals(savedWidth, text.textView.getWidth());
        assertEquals(Color.GREEN, text.getTextColor());
        assertEquals(30, (int) text.getRotationDegrees());
        BitmapSymbol logo = b.elementController.currentLogo;
        // The logo's path is the default one given to it by addLogoElement, and the colour and
        // scale set earlier come back with it.
        assertEquals("logos/free/1.png", logo.getPath());
        assertEquals(10, logo.getRed());
        assertEquals(60, logo.getScale());
        // saving again offers the draft's name
        assertEquals("card1", openNameDialog(b, R.id.tvSaveDraft).getText().toString());
    }

    /** E9 + E11 with plain colours; an empty name writes nothing. */
    @Test
    public void plainColoursComeBackAndAnEmptyNameIsRefused() throws Exception {
        MainActivity a = startEditor(new Intent(app, MainActivity.class));
        // A name of one space is refused like an empty one: a toast is shown and no draft folder
        // is made.
        save(a, R.id.tvSaveDraft, " ");
        assertEquals("Name is empty!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(DraftPaths.draftPath).list().length);

        // onTouch is called with a null event, so the listener applies the picker's colour without
        // reading the event; the front gets yellow, the sides are swapped, and the back gets cyan.
        a.colorPicker.setColor(Color.YELLOW);
        a.colorTouchListener.onTouch(a.colorPicker, null);
        a.swapPreviewSides();
        a.colorPicker.setColor(Color.CYAN);
        a.colorTouchListener.onTouch(a.colorPicker, null);
        save(a, R.id.tvSaveDraft, "plain");
        File config = new File(DraftPaths.draftPath, "plain/config.json");
        waitFor(() -> config.length() > 0 && a.loadingLayout.getVisibility() != View.VISIBLE);

        // Opens the saved draft directly from the path of its config, without going through the
        // draft list.
        Intent intent = new Intent(app, MainActivity.class).putExtra("continue", true)
                .putExtra("path", config.getPath()).putExtra("name", "plain");
        MainActivity b = startEditor(intent);
        waitFor(() -> b.loadingLayout.getVisibility() != View.VISIBLE);
        assertEquals(Color.YELLOW, b.frontColor);
        assertEquals(Color.CYAN, b.backColor);
        assertEquals(Color.YELLOW, ((ColorDrawable) b.frontBackground.getBackground()).getColor());
        // The back colour is shown on backSolidColorView and the front colour on frontBackground's
        // own background.
        assertEquals(Color.CYAN, ((ColorDrawable) b.backSolidColorView.getBackground()).getColor());
    }

    /** E10: export saves, writes both sides into the export folder and opens the gallery on that card. */
    @Test
    public void exportWritesBothSidesAndOpensTheGallery() throws Exception {
        MainActivity a = startEditor(new Intent(app, MainActivity.class));
        a.addTextElement(true);
        save(a, R.id.tvExport, "ex");
        // Export ends the editor, so the test waits until it is finishing before reading the
        // intent it started.
        waitFor(() -> a.isFinishing());
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        String card = gallery.getStringExtra("folder");
        // The "folder" extra is the editor's exportFolder, the key under which both sides were
        // written.
        assertEquals(a.exportFolder, card);
        // Export also saves the draft under the name that was typed.
        assertTrue(new File(DraftPaths.draftPath, "ex/config.json").exists());
        assertTrue(new File(AppUtils.getFrontImagePath(a, card)).length() > 0);
        assertTrue(new File(AppUtils.getBackImagePath(a, card)).length() > 0);

        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        waitFor(() -> g.items.size() == 1);
        assertEquals(card, g.items.get(0).name);
        // Opened with that intent, the gallery lists the single card and previews it at once.
        assertEquals(card, g.path);
    }

    /** E13: back closes the edit-text screen and an open store first, then asks; exit closes the editor, saved or not. */
    @Test
    public void backClosesOpenScreensThenExits() throws Exception {
        MainActivity a = startEditor(new Intent(app, MainActivity.class));
        a.addTextElement(true);
        // A double tap opens the edit-text screen for the current text; back then closes only that
        // screen.
        a.onDoubleTap(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(a, "edittext"));
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(a, "edittext"));

        // showLogos opens the logo store; the next back press closes it without opening any new
        // dialog, which is why the latest dialog stays the same.
        a.editPanel.showLogos();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(a, "more_logo_fragment"));
        Dialog before = ShadowDialog.getLatestDialog();
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(a, "more_logo_fragment"));
        assertTrue(before == ShadowDialog.getLatestDialog());

        // Once nothing else is open, back shows the exit dialog, and Cancel leaves the editor
        // running.
        a.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.tvCancel).performClick();
        assertFalse(a.isFinishing());

        // A new editor that was never saved ends with RESULT_CANCELED on Exit; the editor that was
        // saved ends with RESULT_OK.
        MainActivity unsaved = startEditor(new Intent(app, MainActivity.class));
        unsaved.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExit).performClick();
        assertTrue(unsaved.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unsaved).getResultCode());

        save(a, R.id.tvSaveDraft, "left");
        waitFor(() -> new File(DraftPaths.draftPath, "left/config.json").length() > 0);
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExit).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** E12: the shop shows stored purchases and prices; Remove ads and Buy all go to billing, which answers unpaid. */
    @Test
    public void shopShowsStoredStateAndBillingStaysUnpaid() throws Exception {
        // State is written to the shared store before the editor starts, so the shop has to read
        // it back from there.
        PurchaseStore store = PurchaseStore.getInstance(app);
        store.unlock("logo");
        store.savePrice("buy_template", "$1.99");
        MainActivity a = startEditor(new Intent(app, MainActivity.class));
        // billing setup and inventory at start unlocked nothing else
        assertEquals(6, a.skuList.size());
        assertFalse(store.isPurchased() || store.isAllPurchased() || store.isPurchased("template"));
        assertEquals(View.VISIBLE, a.upgradeButton.getVisibility());

        a.upgradeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View shop = a.getSupportFragmentManager().findFragmentByTag("shop").getView();
        // The logo pack that is already bought has its buttons made not clickable, the symbol pack
        // keeps its button, and the stored price appears on the buy-all-templates button.
        assertFalse(shop.findViewById(R.id.btnBuyAllLogo).isClickable());
        assertFalse(shop.findViewById(R.id.btnMoreLogo).isClickable());
        assertTrue(shop.findViewById(R.id.btnMoreSymbol).isClickable());
        assertTrue(((TextView) shop.findViewById(R.id.btnBuyAllTemplate)).getText().toString().contains("$1.99"));

        shop.findViewById(R.id.btnRemoveAds).performClick();
        // billingReady stays false after each purchase button; between the two clicks, a cancelled
        // result under request code 10001 is passed in, and nothing becomes bought.
        assertFalse(a.billingReady);
        a.onActivityResult(10001, Activity.RESULT_CANCELED, null);
        shop.findViewById(R.id.btnBuyAll).performClick();
        assertFalse(a.billingReady);
        assertFalse(store.isPurchased() || store.isAllPurchased());

        // Tapping a pack that is not bought closes the shop and opens that pack's store fragment
        // instead.
        shop.findViewById(R.id.btnMoreSymbol).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("shop"));
        assertTrue(shown(a, "more_symbol_fragment"));
    }

    /** E12: a bought "buy_all" reported by the inventory at start unlocks everything and hides the upgrade button. */
    @Test
    public void inventoryAtStartUnlocksWhatWasBought() throws Exception {
        // The inventory read at start is given a "buy_all" purchase before the editor is built.
        IabHelper.testPurchases.put("buy_all", new d_2("buy_all", "YOUR_DEVELOPER_PAYLOAD"));
        MainActivity a = startEditor(new Intent(app, MainActivity.class));
        assertTrue(PurchaseStore.getInstance(app).isAllPurchased());
        // Buying everything hides the upgrade button with GONE, not INVISIBLE.
        assertEquals(View.GONE, a.upgradeButton.getVisibility());
    }
}
