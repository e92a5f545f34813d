/*
 * Robolectric tests of CropActivity on real files. Each test writes a quadrant-coloured PNG into
 * the cache folder and opens the screen on it with the filePath and template extras. It then
 * presses buttons by id and checks the finish result and the bytes written back over the same
 * file. Native graphics mode makes the bitmaps hold real pixels, so the decoded output can be
 * checked by colour at chosen points.
 */
package business.card.maker.scopic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import business.card.maker.scopic.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /** A w x h image in quadrants: top red | blue, bottom green | white. */
    static File image(String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] colours = {Color.RED, Color.BLUE, Color.GREEN, Color.WHITE};
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Index is the row half (0 top, 2 bottom) plus the column half (0 left, 1 right);
                // in a 300×200 image, (200, 50) gives 0 + 1, blue.
                bitmap.setPixel(x, y, colours[(y < h / 2 ? 0 : 2) + (x < w / 2 ? 0 : 1)]);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static CropActivity open(File file, boolean template) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("filePath", file.getPath()).putExtra("template", template);
        // setup() runs the activity up to resumed, so its views exist for the clicks.
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    /** Taps Save and waits for the screen to finish with RESULT_OK and the file's path. */
    static void save(CropActivity activity) throws Exception {
        activity.findViewById(R.id.imgvSave).performClick();
        // Waits at most 400 × 50 ms = 20 s and stops as soon as the activity finishes; idling the
        // main looper runs what the save work posts back.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(activity.filePath, shadow.getResultIntent().getStringExtra("filePath"));
    }

    /** The pixel has this colour, give or take the JPEG rounding. */
    static void assertNear(int expected, int c) {
        // Passes when the largest red, green or blue difference is at most 16; alpha is not
        // compared. Example: white read as (250, 248, 255) differs by at most 7.
        assertEquals(0, Math.max(Math.abs(Color.red(c) - Color.red(expected)),
                Math.max(Math.abs(Color.green(c) - Color.green(expected)), Math.abs(Color.blue(c) - Color.blue(expected)))), 16);
    }

    static boolean isPng(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] head = new byte[4];
            // PNG files start with one byte and then the letters PNG; a file shorter than four
            // bytes leaves zeros and counts as not PNG.
            in.read(head);
            return head[1] == 'P' && head[2] == 'N' && head[3] == 'G';
        }
    }

    /** C1: a template crop is the centred 3:2 part, flipped as asked, saved over the file as JPEG. */
    @Test
    public void templateCropIsThreeByTwoJpegWithTheFlipsApplied() throws Exception {
        File file = image("template.png", 300, 300);
        CropActivity activity = open(file, true);
        activity.findViewById(R.id.imgvRotateLeft).performClick();
        activity.findViewById(R.id.imgvRotateRight).performClick();
        activity.findViewById(R.id.imgvFlipH).performClick();
        activity.findViewById(R.id.imgvFlipV).performClick();
        save(activity);

        // Trace: the 300×300 source loses 50 rows at the top and 50 at the bottom. Output (20, 20)
        // mirrors to crop (279, 179), which is source row 229, bottom right, white. Output (280,
        // 180) becomes source (19, 69), top left, red.
        Bitmap out = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(out);
        assertTrue(!isPng(file));
        assertEquals(300, out.getWidth());
        assertEquals(200, out.getHeight());
        // left/right and top/bottom mirrored; the two rotations cancel out
        assertNear(Color.WHITE, out.getPixel(20, 20));
        assertNear(Color.GREEN, out.getPixel(280, 20));
        assertNear(Color.RED, out.getPixel(280, 180));
    }

    /** C1: a logo crop is 1:1 PNG; a rotation turns the image, the oval leaves transparent corners. */
    @Test
    public void logoCropIsSquarePngRotatedAndOval() throws Exception {
        File file = image("logo.png", 300, 200);
        CropActivity activity = open(file, false);
        activity.findViewById(R.id.imgvRotateRight).performClick();
        assertEquals(200, activity.bitmap.getWidth());
        assertEquals(300, activity.bitmap.getHeight());
        activity.findViewById(R.id.imgvSwitchCrop).performClick();
        save(activity);

        Bitmap out = BitmapFactory.decodeFile(file.getPath());
        assertTrue(isPng(file));
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
        // PNG keeps alpha, so the corner outside the oval reads fully transparent; comparisons
        // here are exact because PNG is lossless.
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        // turned clockwise: green | red on top, white | blue below
        assertEquals(Color.GREEN, out.getPixel(60, 60));
        assertEquals(Color.RED, out.getPixel(140, 60));
        assertEquals(Color.BLUE, out.getPixel(140, 140));

        // switching twice is a plain rectangle again: opaque corners
        File file2 = image("logo2.png", 300, 200);
        CropActivity second = open(file2, false);
        second.findViewById(R.id.imgvSwitchCrop).performClick();
        second.findViewById(R.id.imgvSwitchCrop).performClick();
        save(second);
        // A second toggle returns to the rectangle, so the corner keeps the source's full alpha of
        // 255.
        assertEquals(255, Color.alpha(BitmapFactory.decodeFile(file2.getPath()).getPixel(0, 0)));
    }

    /** C1: Back cancels and leaves the file alone, as an unreadable file does; Get logo opens the logo app's store page. */
    @Test
    public void backCancelsAndGetLogoFiresItsIntent() throws Exception {
        File file = image("back.png", 300, 200);
        // Length before opening; an unchanged length after Back stands for the file being left
        // alone.
        long length = file.length();
        CropActivity activity = open(file, false);
        activity.findViewById(R.id.rlGetLogo).performClick();
        // Robolectric records the started intent instead of opening anything, so the test can read
        // its action and data.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=creator.logo.maker.scopic", intent.getDataString());

        activity.findViewById(R.id.imgvBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(length, file.length());

        // a file that can't be read leaves nothing to crop: the screen closes as Back does
        CropActivity missing = open(new File(file.getParentFile(), "missing.png"), false);
        assertTrue(missing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(missing).getResultCode());
    }
}
