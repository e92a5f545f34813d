/*
 * Static helpers the editor tests share. open() sets the storage paths, builds MainActivity and
 * waits for its edit panel to load; the rest run posted work, poll for background results, draw
 * views, send touches, click list items and answer dialogs. Work posted to the main looper runs
 * only when idle() is called, so every action whose effect is posted must be followed by idle() or
 * waitFor() before it is checked.
 */
package business.card.maker.scopic.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.util.AppUtils;
import app.util.DraftPaths;

/** Opens the editor as the app does and drives its views the way a finger would. */
final class EditorHarness {

    /** MainActivity after StartActivity set up storage, with the edit panel's lists loaded. */
    static MainActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Both storage paths must be set before the activity is built, since it is created with
        // them.
        DraftPaths.rootDir = app.getExternalFilesDir(null).getAbsolutePath();
        DraftPaths.draftPath = AppUtils.getAppDirectory(app).getPath() + "/my_draft";
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits at most 200 rounds of 50 ms, about 10 s, for editPanel to exist and its loadTask
        // to clear. It asserts nothing, so a slow load shows up later as a failed check.
        for (int i = 0; i < 200 && (a.editPanel == null || a.editPanel.loadTask != null); i++) {
            Thread.sleep(50);
            idle();
        }
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs background work and posted results until done holds (at most ~20 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms make the 20 s limit; the assert after the loop fails the test if
        // done never became true.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Draws the view once, as the screen would: stickers take their bounds in dispatchDraw. */
    static void draw(View v) {
        // A view that has never been laid out has width or height 0, and Bitmap.createBitmap
        // rejects sizes below 1, hence the Math.max.
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    static void touch(View v, int action, float x, float y, long time) {
        // Down time and event time are both set to time, so a gesture is timed only by the values
        // callers pass in.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Clicks the item at pos of a list, after laying the list out. */
    static void clickItem(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        // An exact 4000x2000 measure and layout binds and places the holder at pos, so
        // findViewHolderForAdapterPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 2000);
        clickDeep(list.findViewHolderForAdapterPosition(pos).itemView);
    }

    /**
     * Searches depth first and clicks the first view that has a click listener, because a list
     * item's root may not handle clicks itself; returns false if no view in the tree has one.
     */
    static boolean clickDeep(View v) {
        if (v.hasOnClickListeners()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickDeep(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Answers the latest confirm dialog: Yes or No. */
    static void answer(boolean yes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // idle runs whatever the button's handler posted before the caller checks the result.
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    static long now() {
        // Event times come from the same uptime clock that MotionEvent timestamps use.
        return SystemClock.uptimeMillis();
    }
}
