/*
 * Tests the three image stickers, logo, symbol and line, which share BitmapSymbol and each have a
 * panel fragment. One loop runs the same script for each kind from parallel arrays indexed by k:
 * add the sticker, move its bars, replace it with an own photo, restore the free image, then
 * remove it. A second test checks that touching a sticker selects it and that dragging moves it.
 * Photo pick uses request 1 for every kind, and the crop that follows uses k + 2.
 */
package business.card.maker.scopic.activity;

import static business.card.maker.scopic.activity.EditorHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.ui.textsticker.BitmapSymbol;
import business.card.maker.scopic.R;

@RunWith(RobolectricTestRunner.class)
public class EditorImageElementsTest {

    static BitmapSymbol current(MainActivity a, int kind) {
        // Kind 0 is the logo, 1 the symbol and any other value the line, matching the order of the
        // arrays in the loop.
        return kind == 0 ? a.elementController.currentLogo : kind == 1 ? a.elementController.currentSymbol : a.elementController.currentLine;
    }

    static SeekBar bar(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /** E4 logo, E5 symbol, E6 line: add one, its panel's bars, an own photo, the free list, remove. */
    @Test
    public void imageElementsAndTheirPanels() throws Exception {
        MainActivity a = open();
        File photo = new File(a.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // These arrays run in parallel, indexed like current(): logo, symbol, line.
        int[] tabs = {R.id.flLogo, R.id.flSymbol, R.id.flLine};
        int[] photoButtons = {R.id.tvPhotoLogo, R.id.tvPhotoSymbol, R.id.tvPhotoLine};
        int[] lists = {R.id.rvLogoList, R.id.rvSymbolList, R.id.rvLineList};
        String[] folders = {"logos", "symbols", "lines"};
        Fragment[] panels = {a.logoFragment, a.symbolFragment, a.lineFragment};
        for (int k = 0; k < 3; k++) {
            a.findViewById(tabs[k]).performClick();
            idle();
            BitmapSymbol s = current(a, k);
            // A new sticker starts with the first free image of its asset folder, sits on the
            // front layout and becomes the selected element.
            assertEquals(folders[k] + "/free/1.png", s.getPath());
            assertSame(a.frontLayout, s.getParent());
            assertSame(s, a.elementController.selectedItem);
            Fragment f = panels[k];
            assertTrue(f.isVisible());

            bar(f, R.id.sbRotate).setProgress(45);
            bar(f, R.id.sbSize).setProgress(120);
            bar(f, R.id.sbRed).setProgress(100);
            bar(f, R.id.sbOpacity).setProgress(90);
            assertEquals(45f, s.getRotationDegrees(), 0f);
            assertEquals(120, s.getScale());
            assertEquals(100, s.getRed());
            assertEquals(90, s.getMyAlpha());
            // After the red bar moves, the tinted colorBitmap must be a different bitmap from the
            // source one.
            assertNotSame(s.getBitmap(), s.colorBitmap);
            if (k == 2) {
                // Only the line panel has separate X and Y scale bars.
                bar(f, R.id.sbSizeX).setProgress(150);
                bar(f, R.id.sbSizeY).setProgress(60);
                assertEquals(150, s.getMyScaleX());
                assertEquals(60, s.getMyScaleY());
            }

            // own photo: pick (request 1), copied, cropped (request 2, 3 or 4), applied
            a.findViewById(photoButtons[k]).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            assertEquals(1, pick.requestCode);
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
            assertEquals(k + 2, crop.requestCode);
            // The crop intent carries a copy of the picked file under filePath, checked by equal
            // length. Returning that path as the crop result points the sticker at it, marks it as
            // not from assets and sets its list position to -1.
            String copy = crop.intent.getStringExtra("filePath");
            assertEquals(photo.length(), new File(copy).length());
            shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("filePath", copy));
            assertEquals(copy, s.getPath());
            assertFalse(s.isFromAssets());
            assertEquals(-1, s.getPosInListShapes());

            // the panel's free list puts the free image back, untinted
            clickItem((RecyclerView) a.findViewById(lists[k]), 0);
            assertEquals(folders[k] + "/free/1.png", s.getPath());
            assertTrue(s.isFromAssets());
            assertEquals(255, s.getRed());

            // Remove asks: No keeps it, Yes removes it
            f.getView().findViewById(R.id.tvRemove).performClick();
            answer(false);
            assertSame(a.frontLayout, s.getParent());
            f.getView().findViewById(R.id.tvRemove).performClick();
            answer(true);
            assertNull(s.getParent());
            assertFalse(a.elementController.elements.contains(s));
            assertFalse(f.isVisible());
        }
    }

    /** A touched sticker becomes the selected one, its panel opens, and dragging moves it. */
    @Test
    public void touchSelectsAndDrags() throws Exception {
        MainActivity a = open();
        // Adding the logo and then a text moves the selection away from the logo; the draw that
        // follows gives the logo bounds to touch.
        a.findViewById(R.id.flLogo).performClick();
        idle();
        BitmapSymbol logo = a.elementController.currentLogo;
        a.findViewById(R.id.flText).performClick();
        idle();
        assertNotSame(logo, a.elementController.selectedItem);
        draw(a.frontLayout);

        float x = logo.bounds.centerX(), y = logo.bounds.centerY(), px = logo.getPosX(), py = logo.getPosY();
        long t = now();
        // Touching down at the logo's centre selects it and swaps the text panel for the logo
        // panel. A move of (30, 10) must then shift its position by exactly that, within 0.01.
        touch(logo, MotionEvent.ACTION_DOWN, x, y, t);
        idle();
        assertSame(logo, a.elementController.selectedItem);
        assertTrue(a.logoFragment.isVisible());
        assertFalse(a.textFragment.isVisible());
        touch(logo, MotionEvent.ACTION_MOVE, x + 30, y + 10, t + 50);
        touch(logo, MotionEvent.ACTION_UP, x + 30, y + 10, t + 100);
        assertEquals(px + 30, logo.getPosX(), 0.01f);
        assertEquals(py + 10, logo.getPosY(), 0.01f);
        // a touch outside the moved sticker is not its own
        assertFalse(logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }
}
