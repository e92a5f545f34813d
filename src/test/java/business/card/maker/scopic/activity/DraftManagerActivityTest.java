/*
 * Builds draft folders on disk, opens the draft list screen and checks four things: the order of
 * the list, the thumbnails, opening a draft in the editor, and deleting a draft after
 * confirmation. The draft() helper writes under DraftPaths.draftPath, so the test sets that path
 * before it creates any folder. The list loads off the main thread, so the test alternates short
 * sleeps with idling the main looper until loading ends. The last part swaps the AsyncTask
 * executor for a list that the test drains itself. This shows that a reload after the editor
 * returns reaches the list only when the main looper runs.
 */
package business.card.maker.scopic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.util.AppUtils;
import app.util.DraftPaths;
import business.card.maker.scopic.R;

@RunWith(RobolectricTestRunner.class)
public class DraftManagerActivityTest {

    /**
     * Makes a folder with an empty config.json whose modification time is set to modified, plus a
     * 30x20 JPEG thumb.jpg when thumb is true, and returns the folder; the test expects the list
     * to be ordered by these times, so "recent" at 1_700_000_000_000 comes before "old" at
     * 1_000_000_000_000.
     */
    static File draft(String name, long modified, boolean thumb) throws Exception {
        File folder = new File(DraftPaths.draftPath, name);
        folder.mkdirs();
        File config = new File(folder, "config.json");
        new FileOutputStream(config).close();
        // The time is set after the stream is closed, so the write that creates the file cannot
        // move it again.
        config.setLastModified(modified);
        if (thumb) {
            FileOutputStream out = new FileOutputStream(new File(folder, "thumb.jpg"));
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        }
        return folder;
    }

    /** D1: drafts newest first with their thumbnails; a tap opens one in the editor; delete asks, Yes removes it. */
    @Test
    public void listsNewestFirstOpensAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The doubled separator this concatenation produces is normalised by java.io.File, so the
        // getPath comparisons further down still match the activity's paths.
        DraftPaths.draftPath = AppUtils.getAppDirectory(app).getPath() + File.separator + "/my_draft";
        File old = draft("old", 1_000_000_000_000L, false);
        File recent = draft("recent", 1_700_000_000_000L, true);

        DraftManagerActivity activity = Robolectric.buildActivity(DraftManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvListDraft);
        // Polls for at most 100 rounds of 50 ms, about 5 s: the sleep lets the background load
        // progress, and idle runs what it posted, until loadTask is cleared and both rows are
        // bound.
        for (int i = 0; i < 100 && (activity.loadTask != null || list.getChildCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getChildCount());
        assertEquals("recent", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("old", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        // A draft that has a thumb.jpg shows that file, while one without it falls back to the
        // bundled asset image.
        assertEquals(recent + "/thumb.jpg", new File(activity.drafts.get(0).thumbPath).getPath());
        assertEquals("file:///android_asset/draft/img_draft.jpg", activity.drafts.get(1).thumbPath);
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.imgvThumb)).getDrawable());

        // Row 1 is "old", so the editor must be started for result with request code 6536, the
        // continue flag, the draft's name and the path of its config.json.
        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(6536, opened.requestCode);
        assertTrue(opened.intent.getBooleanExtra("continue", false));
        assertEquals("old", opened.intent.getStringExtra("name"));
        assertEquals(old + "/config.json", new File(opened.intent.getStringExtra("path")).getPath());

        // No must leave the folder in place; Yes deletes only the tapped draft's folder and drops
        // it from drafts, leaving "old" alone.
        list.getChildAt(0).findViewById(R.id.imgvDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recent.exists());
        list.getChildAt(0).findViewById(R.id.imgvDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recent.exists());
        assertTrue(old.exists());
        assertEquals(1, activity.drafts.size());
        assertEquals("old", activity.drafts.get(0).name);

        // back from a saved editor: the list reloads, and the one the grid shows changes only on the UI thread
        draft("newer", 1_800_000_000_000L, false);
        // Background work is queued here instead of being run, so the test decides when the
        // reload's worker executes.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // A RESULT_OK from the editor starts a reload, but drafts keeps its single entry until
        // both the worker has run and the main looper has delivered the result; "newer" has the
        // latest time, so it then comes first.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals(1, activity.drafts.size());
        background.remove(0).run();
        assertEquals(1, activity.drafts.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.drafts.size());
        assertEquals("newer", activity.drafts.get(0).name);
    }
}
