/*
 * Tests the editor's card background: the template strip, the own-template screen, the preview
 * tiles that replace one side, and the colour picker. Every test starts from a MainActivity opened
 * by EditorHarness.open in openEditor. NATIVE graphics mode gives the bitmaps real pixels, so
 * images are compared by the colour at their centre within a tolerance, not pixel by pixel. Photo
 * picks are simulated in three steps: the pick intent is answered with a file URI, a real
 * CropActivity runs and saves, and its result is handed back to the editor.
 */
package business.card.maker.scopic.activity;

import static business.card.maker.scopic.activity.EditorHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.fragment.AddTemplateFragment;
import business.card.maker.scopic.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorBackgroundTest {
    Application app;
    MainActivity activity;

    @Before
    public void openEditor() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = EditorHarness.open();
    }

    /**
     * Returns null both when the view has no image and when it shows a non-bitmap drawable, such
     * as a colour; the tests use it as "this side shows an image".
     */
    static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** Colour at the middle of a bitmap, on a 0..255 scale summed over r, g, b. */
    static int brightness(Bitmap bitmap) {
        // The sum runs from 0 to 765: pure red gives 255 and white gives 765.
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }

    Bitmap asset(String path) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static void assertSameImage(Bitmap expected, Bitmap actual) {
        assertNotNull(actual);
        // The expected image is first scaled to the actual size, so both centre pixels come from
        // the same spot. The tolerance of 24 on the summed value absorbs JPEG and scaling error:
        // an expected 383 accepts anything from 359 to 407.
        Bitmap scaled = Bitmap.createScaledBitmap(expected, actual.getWidth(), actual.getHeight(), true);
        assertEquals(brightness(scaled), brightness(actual), 24);
    }

    /** Clicks a strip item; returns the thumbnail it showed. */
    Bitmap clickStripItem(int position) throws Exception {
        // Scrolling and then idling lets the RecyclerView lay out and bind this position; without
        // it, findViewHolderForAdapterPosition can return null for an item off screen. The
        // thumbnail is read before the click, so it is the image the strip showed.
        activity.editPanel.templateList.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = activity.editPanel.templateList.findViewHolderForAdapterPosition(position).itemView;
        Bitmap thumbnail = shown((ImageView) item.findViewById(R.id.imgvItem));
        item.performClick();
        return thumbnail;
    }

    /** E1: the strip lists the plain card and the free templates; a template fills both sides, item 0 goes back to colours. */
    @Test
    public void templateStripLoadsBothSidesAndPlainCardRestoresColours() throws Exception {
        // Four items means the plain card at 0 plus three free templates. The template loads
        // asynchronously, so the test waits until the loading overlay is hidden and the back
        // preview has a bitmap before it compares both sides.
        assertEquals(4, activity.editPanel.templateAdapter.getItemCount());
        assertSameImage(asset("templates/free/2_front.jpg"), clickStripItem(2));
        waitFor(() -> activity.loadingLayout.getVisibility() != View.VISIBLE && shown(activity.backPreviewImage) != null);
        assertTrue(activity.templatePreviewLayout.isShown());
        Bitmap front = asset("templates/free/2_front.jpg"), back = asset("templates/free/2_back.jpg");
        assertSameImage(front, shown(activity.frontPreviewImage));
        assertSameImage(back, shown(activity.backPreviewImage));
        assertSameImage(front, shown(activity.frontBackground));
        assertSameImage(back, shown(activity.backBackground));
        assertEquals(2, activity.editPanel.selectedPosition);

        // contrast darkens the shown (front) side only
        int before = brightness(shown(activity.frontBackground));
        // The listener is called directly, as a user change to 55. The front centre must then drop
        // by more than 60 on the summed scale, while the back keeps its template image.
        activity.contrastListener.onProgressChanged(activity.contrastBar, 55, true);
        assertTrue(brightness(shown(activity.frontBackground)) < before - 60);
        assertSameImage(back, shown(activity.backBackground));

        // item 0: the plain colour card again
        clickStripItem(0);
        // Item 0 must bring back the solid-colour controls, remove the front bitmap and paint the
        // front with frontColor as a ColorDrawable.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.solidAdjustLayout.isShown());
        assertNull(shown(activity.frontBackground));
        assertEquals(activity.frontColor, ((ColorDrawable) activity.frontBackground.getBackground()).getColor());
    }

    /** A photo on disk, all one colour, as the picker hands it on. */
    Uri photo(String name, int color) throws Exception {
        // A single colour keeps the centre pixel correct wherever the crop screen cuts the 300x240
        // image.
        Bitmap bitmap = Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the pick the app just started, then runs the crop screen it opens and hands its result back. */
    void pickAndCrop(Uri photo) throws Exception {
        // This must run right after a click that started an ACTION_PICK. Answering that pick makes
        // the editor start CropActivity, which the test builds from that same intent, saves and
        // waits on until it finishes; its result code and data are then forwarded under the crop
        // intent.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        cropActivity.findViewById(R.id.imgvSave).performClick();
        waitFor(cropActivity::isFinishing);
        shadowOf(activity).receiveResult(crop, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
    }

    /** The middle of the view's image has this colour, give or take the JPEG rounding. */
    static void assertColour(int expected, ImageView view) {
        Bitmap bitmap = shown(view);
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Compares the largest per-channel difference with 8: expected red (255,0,0) against a
        // pixel of (250,3,0) gives 5 and passes.
        assertEquals(0, Math.max(Math.abs(Color.red(c) - Color.red(expected)),
                Math.max(Math.abs(Color.green(c) - Color.green(expected)), Math.abs(Color.blue(c) - Color.blue(expected)))), 8);
    }

    /** E2: own template: pick and crop both sides, swap, remove, duplicate; OK needs both sides. */
    @Test
    public void ownTemplatePicksCropsAndAppliesBothSides() throws Exception {
        // The own-template screen is the fragment tagged "add_template"; idle commits its
        // transaction before the fragment is looked up.
        activity.findViewById(R.id.tvOwnTemplate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddTemplateFragment screen = (AddTemplateFragment) activity.getSupportFragmentManager().findFragmentByTag("add_template");
        View view = screen.getView();
        assertTrue(view.isShown());

        view.findViewById(R.id.imgvAddFront).performClick();
        pickAndCrop(photo("red.png", Color.RED));
        view.findViewById(R.id.imgvAddBack).performClick();
        pickAndCrop(photo("blue.png", Color.BLUE));
        assertColour(Color.RED, screen.frontPreview);
        assertColour(Color.BLUE, screen.backPreview);

        // a cancelled pick leaves the side as it was
        view.findViewById(R.id.imgvAddFront).performClick();
        // A cancelled pick must start no crop screen and must leave the red front as it was.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertColour(Color.RED, screen.frontPreview);

        // The switch swaps the two previews, and a later pick for the front replaces only the
        // front.
        view.findViewById(R.id.imgvSwitchPreview).performClick();
        assertColour(Color.BLUE, screen.frontPreview);
        assertColour(Color.RED, screen.backPreview);
        // a new front after the swap leaves the back as it was
        view.findViewById(R.id.imgvAddFront).performClick();
        pickAndCrop(photo("green.png", Color.GREEN));
        assertColour(Color.GREEN, screen.frontPreview);
        assertColour(Color.RED, screen.backPreview);

        // one side only: OK does nothing, duplicate fills the other side
        view.findViewById(R.id.imgvRemoveBack).performClick();
        assertNull(screen.backPreview.getDrawable());
        view.findViewById(R.id.imgvOK).performClick();
        assertTrue(view.isShown());
        assertTrue(activity.solidMode);
        view.findViewById(R.id.imgvDuplicatePreview).performClick();
        assertColour(Color.GREEN, screen.backPreview);
        // a new front after the duplicate leaves the copy on the back
        view.findViewById(R.id.imgvAddFront).performClick();
        pickAndCrop(photo("yellow.png", Color.YELLOW));
        assertColour(Color.GREEN, screen.backPreview);

        // With both sides set, OK closes the screen and applies the two photos. selectedTemplate
        // becomes -1 because no strip template is in use.
        view.findViewById(R.id.imgvOK).performClick();
        waitFor(() -> activity.loadingLayout.getVisibility() != View.VISIBLE && shown(activity.backBackground) != null);
        assertTrue(!view.isShown());
        assertEquals(-1, activity.selectedTemplate);
        assertColour(Color.YELLOW, activity.frontBackground);
        assertColour(Color.GREEN, activity.backPreviewImage);
    }

    /** E2: a preview tile picks and crops a photo for its side alone (requests 17, 19). */
    @Test
    public void previewTileReplacesOneSide() throws Exception {
        // Loads free template 1 first. Tapping the front tile then picks and crops a photo for
        // that side only: front background and preview turn green, the back keeps 1_back.jpg, and
        // frontIsAsset turns false.
        clickStripItem(1);
        waitFor(() -> activity.loadingLayout.getVisibility() != View.VISIBLE && shown(activity.backPreviewImage) != null);

        activity.findViewById(R.id.flFrontPreview).performClick();
        pickAndCrop(photo("green.png", Color.GREEN));
        waitFor(() -> activity.loadingLayout.getVisibility() != View.VISIBLE);
        assertColour(Color.GREEN, activity.frontBackground);
        assertColour(Color.GREEN, activity.frontPreviewImage);
        assertSameImage(asset("templates/free/1_back.jpg"), shown(activity.backBackground));
        assertTrue(!activity.frontIsAsset);

        // a cancelled pick for the back tile changes nothing
        activity.findViewById(R.id.flBackPreview).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSameImage(asset("templates/free/1_back.jpg"), shown(activity.backBackground));
    }

    /** E1: the colour picker sets the shown side's colour; switch button and preview tiles swap sides. */
    @Test
    public void colourPickerColoursTheShownSideAndSwitchSwapsSides() throws Exception {
        int back = activity.backColor;
        activity.colorPicker.setColor(Color.RED);
        // The colour is applied when the touch lifts: setColor alone is followed by an ACTION_UP
        // at (1,1). That colours only the side shown, here the front, and leaves backColor
        // unchanged.
        activity.colorPicker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(Color.RED, activity.frontColor);
        assertEquals(Color.RED, ((ColorDrawable) activity.frontBackground.getBackground()).getColor());
        assertEquals(back, activity.backColor);

        // After the switch the back layout is shown, so the next colour goes to backSolidColorView
        // while frontColor stays red.
        activity.findViewById(R.id.imgvSwitch).performClick();
        assertTrue(activity.backLayout.isShown());
        assertTrue(!activity.frontLayout.isShown());
        activity.colorPicker.setColor(Color.BLUE);
        activity.colorPicker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(Color.BLUE, ((ColorDrawable) activity.backSolidColorView.getBackground()).getColor());
        assertEquals(Color.RED, activity.frontColor);

        // the solid-colour tiles swap back too
        activity.findViewById(R.id.llFrontSolid).performClick();
        assertTrue(activity.frontLayout.isShown());

        // a new size leaves no ring of the one before
        activity.colorPicker.layout(0, 0, 400, 400);
        activity.colorPicker.layout(0, 0, 200, 200);
        RectF rings = new RectF();
        activity.colorPicker.outerPath.computeBounds(rings, true);
        assertTrue(rings.right <= 200);
    }
}
