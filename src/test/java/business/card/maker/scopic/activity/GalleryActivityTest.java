/*
 * Robolectric tests run GalleryActivity against card folders written straight into the app's
 * export folder. They check the order of the list, the two-sided preview and share of one card,
 * choosing and deleting behind a confirm dialog, and the launch counter with its rating prompt.
 * Each test first writes cards with card(), then builds the activity and waits in shownList()
 * until the grid has laid out the expected rows, because the cards are found off the main thread
 * and only reach the list when the main looper runs. setUp runs before each test, so every test
 * starts with the permission held and FileProvider's static cache empty.
 */
package business.card.maker.scopic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtils;
import business.card.maker.scopic.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * Set afresh in setUp for every test; card() and the assertions use it to resolve the export
     * folder and the shared preferences.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so any code in the activity that asks for this
        // permission finds it already held.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // FileProvider keeps the roots of the first test's data dir (BUILD.md)
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Writes one card named by key: the folder is made first, then a 40 by 24 PNG is written to
     * both the front path and the back path that AppUtils gives for that key.
     */
    void card(String key) throws Exception {
        new File(AppUtils.getExportFolder(app), key).mkdirs();
        for (String path : new String[]{AppUtils.getFrontImagePath(app, key), AppUtils.getBackImagePath(app, key)}) {
            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless, so the quality argument of 100 has no effect on the bytes written.
            Bitmap.createBitmap(40, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    /**
     * Polls at most 100 times, sleeping 50 ms of real time so the background search can finish and
     * then idling the main looper so its posted results run, for about 5 s in all; it stops as
     * soon as count rows are laid out and fails the test if that never happens.
     */
    static RecyclerView shownList(GalleryActivity g, int count) throws InterruptedException {
        RecyclerView list = g.findViewById(R.id.rvGallery);
        for (int i = 0; i < 100 && list.getChildCount() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getChildCount());
        return list;
    }

    /**
     * The click handlers sit on the rlItemRoot view inside each row, so taps go there and not to
     * the row itself; position is a child index, which matches the adapter position only while the
     * list is not scrolled.
     */
    static View item(RecyclerView list, int position) {
        return list.getChildAt(position).findViewById(R.id.rlItemRoot);
    }

    /** G1: cards listed by name; a tap previews both sides; share sends both FileProvider URIs; back closes the preview. */
    @Test
    public void listsPreviewsAndShares() throws Exception {
        card("2024-05-01-10-00-00");
        card("2023-01-01-10-00-00");
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView list = shownList(g, 2);
        // The card written second comes first, so the list is ordered by name and not by when the
        // folders were made.
        assertEquals("2023-01-01-10-00-00", g.items.get(0).name);
        assertEquals("2024-05-01-10-00-00", g.items.get(1).name);

        // Child 1 is the card whose name sorts later; tapping it outside select mode opens the
        // preview rather than choosing it.
        item(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-05-01-10-00-00", g.path);
        assertEquals(View.VISIBLE, g.displayLayout.getVisibility());
        assertEquals("SHARE", g.titleView.getText().toString());
        assertNotNull(g.frontImage.getDrawable());
        assertNotNull(g.backImage.getDrawable());

        // Share sends both sides in one ACTION_SEND_MULTIPLE intent, with the front URI first and
        // the back second.
        g.shareButton.performClick();
        Intent share = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("business.card.maker.scopic.fileprovider", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith("2024-05-01-10-00-00_front.png"));
        assertTrue(uris.get(1).getPath().endsWith("2024-05-01-10-00-00_back.png"));

        // While the preview is shown, the first back press only closes the preview and does not
        // finish the activity.
        g.onBackPressed();
        assertFalse(g.showingDisplay);
        assertFalse(g.isFinishing());
    }

    /** The list the grid shows takes the cards found in the background only on the UI thread. */
    @Test
    public void cardsReachTheListOnTheUiThread() throws Exception {
        card("2024-05-01-10-00-00");
        List<Runnable> background = new ArrayList<>();
        // Background tasks are added to the list instead of being run, so the test decides when
        // and on which thread the search happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Running the search on the test thread leaves items empty, so the found cards are handed
        // over in a step posted to the main thread.
        background.remove(0).run();
        assertEquals(0, g.items.size());
        // shownList idles the main looper, which runs that posted step and lets the single card
        // appear.
        shownList(g, 1);
        assertEquals("2024-05-01-10-00-00", g.items.get(0).name);
    }

    /** G1: delete with none chosen only tells so; select mode and Yes delete the chosen cards, No keeps them. */
    @Test
    public void selectAndDeleteWithConfirm() throws Exception {
        card("2023-01-01-10-00-00");
        card("2024-05-01-10-00-00");
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView list = shownList(g, 2);
        // With nothing chosen, delete shows only a toast and opens no dialog.
        g.deleteButton.performClick();
        assertEquals("No files were selected!", ShadowToast.getTextOfLatestToast());

        // long press enters select mode with that card chosen
        item(list, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, g.deleteButton.getVisibility());
        g.deleteButton.performClick();
        // No closes the dialog, and both cards are still listed afterwards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, g.items.size());
        g.deleteButton.performClick();
        // The message counts the chosen cards: one card gives the singular wording.
        assertEquals("You want to delete 1 file?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(AppUtils.getExportFolder(app), "2023-01-01-10-00-00").exists());
        assertEquals(1, g.items.size());
        // After a confirmed delete, select mode ends and the delete button is hidden again.
        assertEquals(View.INVISIBLE, g.deleteButton.getVisibility());

        // the select button, then a tap chooses
        g.selectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In select mode a tap chooses the one remaining card instead of opening its preview.
        item(list, 0).performClick();
        g.deleteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, g.items.size());
        assertFalse(new File(AppUtils.getExportFolder(app), "2024-05-01-10-00-00").exists());
    }

    /** G1: opened on an exported card it previews it, counts the launch and shows the rating prompt, unless turned off. */
    @Test
    public void afterAnExportCountsAndAsksForARating() throws Exception {
        card("2024-05-01-10-00-00");
        // The "folder" extra names an exported card, and the activity opens directly on its
        // preview.
        Intent intent = new Intent(app, GalleryActivity.class).putExtra("folder", "2024-05-01-10-00-00");
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        // getInt returns the default of 1 only when the key is missing, so reading 2 shows the
        // launch was counted and stored.
        assertEquals(2, prefs.getInt("count", 1));
        assertTrue(g.showingDisplay);
        // The rating prompt is posted with a delay, so the main looper's clock is moved forward
        // 400 ms before the dialog is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertNotNull(rating.findViewById(R.id.tvRate));

        // Rate turns the prompt off
        rating.findViewById(R.id.tvRate).performClick();
        assertTrue(prefs.getBoolean("rating_disable", false));
        // A second launch with the same intent after Rate neither raises the count nor shows a new
        // dialog, so the latest dialog is still the first one.
        Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(2, prefs.getInt("count", 1));
        assertSame(rating, ShadowDialog.getLatestDialog());
    }
}
