/*
 * One Robolectric test opens MoreAppActivity, waits until its list of other apps has loaded, and
 * then checks the name in a row, the store link opened by a tap and the version shown in the About
 * dialog.
 */
package business.card.maker.scopic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import business.card.maker.scopic.R;

@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {

    /** M1: lists the server's other apps, a tap opens the store listing, About shows the dialog. */
    @Test
    public void listsOtherAppsAndOpensTheStore() throws Exception {
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        // The list fills from a load off the main thread, so the test sleeps 50 ms of real time
        // and idles the looper, at most 200 times (about 10 s); the extra idle afterwards lets the
        // adapter bind the rows.
        for (int i = 0; i < 200 && activity.apps.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.apps.size());
        assertEquals("com.example.photos", activity.apps.get(1).packageName);

        RecyclerView list = activity.findViewById(R.id.rvApps);
        // findViewHolderForAdapterPosition returns null for a row that is not bound, which is why
        // the looper is idled before this call.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("Sample Photos", ((TextView) row.itemView.findViewById(R.id.tvName)).getText().toString());
        row.itemView.performClick();
        // The store link is a market: URI that carries the tapped app's package name as its id.
        assertEquals("market://details?id=com.example.photos", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.btnAbout).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The version text is built from StartActivity.versionCode, so the test follows that value
        // instead of a fixed number.
        assertEquals("Version code " + StartActivity.versionCode,
                ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
    }
}
