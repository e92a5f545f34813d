/*
 * Robolectric tests for StartActivity covering the storage permission, the Continue button, the
 * navigation buttons, the remote config and the ads. A config is supplied by writing a JSON file
 * under target/server with serve, and tearDown deletes it, so a test that never calls serve runs
 * without one. StartActivity.adsEnabled and the two ad singletons are static, so setUp resets them
 * before each test. The config fetch runs in the background, so tests poll with await, which
 * sleeps and advances the paused main looper until the expected dialog or visibility change
 * appears.
 */
package business.card.maker.scopic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdClosedListener;
import app.ads.BannerAdManager;
import app.ads.InterstitialAdManager;
import app.ads.NativeAdLoader;
import app.util.AdContainerRunnable;
import app.util.DraftPaths;
import business.card.maker.scopic.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * The file is named after the app's package. It is deleted after every test, so a config from
     * one test never leaks into the next.
     */
    static final File CONFIG = new File("target/server/config/business.card.maker.scopic.json");

    @Before
    public void setUp() {
        // inactiveConfigShowsWelcomeAndHidesAds leaves adsEnabled false, and the ad singletons
        // would keep an earlier activity's views. The storage permission is granted up front
        // because most tests expect startup to go past the permission step.
        StartActivity.adsEnabled = true;
        NativeAdLoader.instance = null;
        BannerAdManager.instance = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        // delete returns false when no config was served; that result is ignored.
        CONFIG.delete();
    }

    static void serve(String config) throws Exception {
        // Creates target/server/config on the first write; later calls find it present.
        CONFIG.getParentFile().mkdirs();
        Files.write(CONFIG.toPath(), config.getBytes("UTF-8"));
    }

    /** Runs background work and posted results until the condition holds (at most ~10 s). */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 50 ms so background threads can run, then advances the main looper
        // clock 50 ms so their posted results are delivered. At most 200 rounds gives about 10 s,
        // and the final check tells the caller whether the condition was met.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    static StartActivity start() {
        // setup() takes the activity through create, start and resume, so the startup checks and
        // the permission request have run before the test continues.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** S1: storage is set up only once the permission is granted; a denial only warns. */
    @Test
    public void storageWaitsForThePermission() {
        // The permission is denied first so startup does not find it already granted. The results
        // are then delivered by hand with request code 1000, where -1 is PERMISSION_DENIED and 0
        // is PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // rootDir is static, so an earlier test may have set it; clearing it lets the null check
        // prove that the denial set nothing.
        DraftPaths.rootDir = null;
        StartActivity activity = start();
        String[] permission = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        activity.onRequestPermissionsResult(1000, permission, new int[]{-1});
        assertNull(DraftPaths.rootDir);
        assertEquals("You won't be able to save your work!", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1000, permission, new int[]{0});
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), DraftPaths.rootDir);
        // The guid is checked because it is written into the purchase store's preferences once
        // storage is set up.
        assertNotNull(activity.purchaseStore.prefs.getString("guid", null));
    }

    /** S1: Continue is clickable only when the drafts folder has an entry. */
    @Test
    public void continueFollowsTheDraftsFolder() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.btnCreate).isShown());
        View cont = activity.findViewById(R.id.btnContinueEdit);
        assertFalse(cont.isClickable());

        // Creating one entry under my_draft is enough. The button changes only after pause and
        // resume, which shows the folder is checked again when the activity comes back.
        new File(app.getExternalFilesDir(null), "my_draft/card1").mkdirs();
        controller.pause().resume();
        assertTrue(cont.isClickable());
    }

    /** S2: each button opens its screen; Help opens the YouTube app, else the web page. */
    @Test
    public void buttonsOpenTheirScreens() {
        StartActivity activity = start();
        // The two arrays run in parallel, so buttons[i] must open screens[i].
        // getNextStartedActivity removes the intent it returns, so each round sees only its own
        // click.
        int[] buttons = {R.id.btnCreate, R.id.btnContinueEdit, R.id.btnGallery, R.id.btnMoreApp};
        Class<?>[] screens = {MainActivity.class, DraftManagerActivity.class, GalleryActivity.class, MoreAppActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // With checkActivities(true), starting an intent that nothing resolves throws. Registering
        // a viewer first for the web intent, then for the app intent, decides which one Help
        // sends: the web page alone first, then the app once it resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=5dJmIw9DCsw"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, viewer());
        activity.findViewById(R.id.btnHelp).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://5dJmIw9DCsw"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(app, viewer());
        activity.findViewById(R.id.btnHelp).performClick();
        assertEquals(app.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * This is the smallest ResolveInfo the package manager shadow accepts as a handler: just a
     * package and an activity name.
     */
    static ResolveInfo viewer() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "Viewer";
        return info;
    }

    /** S3: an inactive config naming another package shows its welcome message and hides the ads. */
    @Test
    public void inactiveConfigShowsWelcomeAndHidesAds() throws Exception {
        // Active 0 together with a different NewPackageID is the case that shows WelcomeMsg. OK
        // must then close the dialog and send a market intent for that other package.
        serve("{\"Active\": 0, \"CurrentCodeVersion\": 1, \"NewPackageID\": \"com.example.other\", \"WelcomeMsg\": \"We moved\"}");
        StartActivity activity = start();
        // The config arrives asynchronously, so the test polls for the dialog instead of checking
        // right after start.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("We moved", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(View.GONE, activity.layoutAds.getVisibility());
        assertFalse(StartActivity.adsEnabled);

        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.example.other", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** S3: a newer code version offers the update: Update opens the store listing, Later only closes. */
    @Test
    public void newerVersionOffersUpdate() throws Exception {
        // Active 1 keeps the ads visible, and CurrentCodeVersion 2 is treated as newer than the
        // running code.
        serve("{\"Active\": 1, \"CurrentCodeVersion\": 2, \"NewPackageID\": \"business.card.maker.scopic\", \"WelcomeMsg\": \"Hi\"}");
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        assertTrue(await(() -> activity.updateDialog != null && activity.updateDialog.dialog.isShowing()));
        assertEquals(View.VISIBLE, activity.layoutAds.getVisibility());
        activity.updateDialog.dialog.findViewById(R.id.tvUpdate).performClick();
        assertFalse(activity.updateDialog.dialog.isShowing());
        assertEquals("market://details?id=business.card.maker.scopic", shadowOf(activity).getNextStartedActivity().getDataString());

        // After pause and resume the dialog shows again, so the version check runs again on
        // resume. Update's intent was already taken from the queue above, so the null after Later
        // proves Later started nothing.
        controller.pause().resume();
        assertTrue(await(() -> activity.updateDialog.dialog.isShowing()));
        activity.updateDialog.dialog.findViewById(R.id.tvLater).performClick();
        assertFalse(activity.updateDialog.dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** S3: offline, or with ads bought, nothing is fetched and the ad frame is hidden. */
    @Test
    public void offlineOrPurchasedFetchesNothing() throws Exception {
        serve("{\"Active\": 1, \"CurrentCodeVersion\": 2, \"NewPackageID\": \"business.card.maker.scopic\", \"WelcomeMsg\": \"Hi\"}");
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored. Only the first activity starts with
        // no network; the others start online.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        StartActivity offline = start();
        shadowOf(manager).setActiveNetworkInfo(online);
        // The flag is written to preferences named after the package in private mode (0). It is
        // reset to false before the control activity so that one does fetch.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("is_purchased", true).commit();
        StartActivity purchased = start();
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("is_purchased", false).commit();
        // Fetches run one after another, so once this one's result is in, any earlier one's would be.
        StartActivity control = start();

        // Once the control's dialog exists, the earlier activities' fetches would also have been
        // answered, so their null updateDialog means no fetch happened.
        assertTrue(await(() -> control.updateDialog != null));
        assertNull(offline.updateDialog);
        assertNull(purchased.updateDialog);
        assertEquals(View.GONE, offline.layoutAds.getVisibility());
        assertEquals(View.GONE, purchased.layoutAds.getVisibility());
    }

    /** S3: a config without NewPackageID still applies Active but shows no dialog. */
    @Test
    public void configWithoutPackageShowsNoDialog() throws Exception {
        // With NewPackageID absent, Active 0 must still hide the ads. The test waits for GONE
        // because there is no dialog to wait for.
        serve("{\"Active\": 0, \"CurrentCodeVersion\": 1, \"WelcomeMsg\": \"We moved\"}");
        StartActivity activity = start();
        assertTrue(await(() -> activity.layoutAds.getVisibility() == View.GONE));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    /** S4: the native ad fills layoutAds and the banner loads; an interstitial always calls back. */
    @Test
    public void adsShowThroughTheStandIns() throws Exception {
        StartActivity activity = start();
        // idle runs the ad callbacks posted during start before layoutAds is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout layoutAds = activity.layoutAds;
        assertEquals(View.VISIBLE, layoutAds.getVisibility());
        TextView headline = layoutAds.findViewById(R.id.ad_headline);
        assertEquals("Test ad", headline.getText().toString());
        assertTrue(headline.isShown());
        // The banner must have been given a size and one child view.
        assertNotNull(BannerAdManager.getInstance().bannerView.getAdSize());
        assertEquals(1, BannerAdManager.getInstance().bannerView.getChildCount());
        // a frame given to the loader before any ad has come shows the ad once it comes
        NativeAdLoader.instance = null;
        FrameLayout frame = new FrameLayout(activity);
        new AdContainerRunnable(frame).run();
        assertEquals("Test ad", ((TextView) frame.findViewById(R.id.ad_headline)).getText().toString());

        // The counter is a one-element array so the lambda can change it. Two shows must give two
        // calls, so every show calls back, even when repeated.
        int[] calls = {0};
        AdClosedListener listener = () -> calls[0]++;
        InterstitialAdManager.getInstance().show(listener, activity);
        InterstitialAdManager.getInstance().show(listener, activity);
        assertEquals(2, calls[0]);
    }
}
