/*
 * Runs the app's start screen, which routes button taps to the editor, draft, gallery, more-apps
 * and help screens, and decides whether ads are shown. onCreate sets up the draft path, storage
 * access, the installed version code and the ad views. Each onResume either hides the ads or
 * starts ConfigFetchTask, then enables the continue button only when the draft folder holds files.
 * The task posts the package name to a remote config endpoint and, back on the main thread, may
 * show a welcome or update dialog and hide the ads. Static fields carry these results to later
 * screens.
 */
package business.card.maker.scopic.activity;

import app.util.AppUtils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import business.card.maker.scopic.R;

import app.listener.WelcomeDialogListener;
import app.util.AdContainerRunnable;
import app.util.DraftPaths;
import app.ads.BannerAdManager;
import app.ads.NativeAdLoader;
import app.editor.PurchaseStore;
import app.ui.textsticker.DialogShowTask;
import app.ui.textsticker.UpdateDialog;
import app.ui.textsticker.WelcomeDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity implements View.OnClickListener {
    /**
     * Starts true and is overwritten by each completed config fetch. onCreate reads it, so a fetch
     * from an earlier screen in the same process decides whether ads load.
     */
    public static boolean adsEnabled = true;
    public UpdateDialog updateDialog;
    public FrameLayout layoutAds;
    /**
     * Set from the installed package in onCreate before onResume starts a fetch, so the update
     * check compares against the real version; it stays 1 if the lookup fails.
     */
    public static int versionCode = 1;
    /**
     * Static and only reassigned when the draft folder can be listed, so a failed listing keeps
     * the previous answer.
     */
    public static boolean hasDraft;
    public FrameLayout btnContinueEdit;
    public static boolean isSmallScreen;
    public PurchaseStore purchaseStore;
    public ConfigFetchTask configFetchTask;

    /**
     * Fields are written in doInBackground and read in onPostExecute on the main thread. Their
     * defaults decide the outcome when the request fails: active 0, newPackageId null and
     * hasUpdate false show no dialog.
     */
    public class ConfigFetchTask extends AsyncTask<Void, Void, Void> {
        public int active;
        public String newPackageId;
        public String welcomeMessage;
        public boolean hasUpdate = false;

        public ConfigFetchTask() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            JSONObject request = new JSONObject();
            try {
                request.put("PackageID", StartActivity.this.getPackageName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL("https://ads.example/api/app/v1/AppGetConfig").openConnection();
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(request.toString());
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                connection.connect();
                String response = AppUtils.readStream(connection.getInputStream());
                try {
                    JSONObject config = new JSONObject(response);
                    // Fields are set one after another, so a missing key keeps those already read;
                    // for example, without WelcomeMsg the active flag and update check still apply
                    // but welcomeMessage stays null.
                    this.active = config.getInt("Active");
                    StartActivity.adsEnabled = this.active == 1;
                    // For example, a server value of 12 against an installed 11 marks an update;
                    // an equal value does not.
                    this.hasUpdate = config.getInt("CurrentCodeVersion") > StartActivity.versionCode;
                    this.newPackageId = config.getString("NewPackageID");
                    this.welcomeMessage = config.getString("WelcomeMsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Requires a successful parse, since a failed fetch leaves newPackageId null. The
            // welcome dialog appears only when the config is inactive and names a package other
            // than this one.
            if (this.active == 0 && this.newPackageId != null && !this.newPackageId.equals(StartActivity.this.getPackageName())) {
                WelcomeDialog welcomeDialog = new WelcomeDialog(StartActivity.this);
                welcomeDialog.messageView.setText(this.welcomeMessage);
                welcomeDialog.listener = new WelcomeDialogListener(this);
                Dialog dialog = welcomeDialog.dialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
            if (this.hasUpdate) {
                if (StartActivity.this.updateDialog == null) {
                    StartActivity.this.updateDialog = new UpdateDialog(StartActivity.this);
                }
                // The counter below only advances when the dialog is not already on screen. On the
                // first offer it reads the default 1, stores 2 and schedules the dialog.
                if (!StartActivity.this.updateDialog.dialog.isShowing()) {
                    UpdateDialog dialog = StartActivity.this.updateDialog;
                    Activity activity = dialog.activity;
                    // Count how often the update dialog has been offered
                    SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    int count = sharedPreferences.getInt("count_update_dialog", 1);
                    editor.putInt("count_update_dialog", count + 1);
                    editor.apply();
                    if (count >= 1) {
                        // The dialog is shown 100 ms later through the dialog's own handler rather
                        // than directly in this callback.
                        dialog.handler.postDelayed(new DialogShowTask(dialog), 100L);
                    }
                }
            }
            // Reads the flag set in the background step, so a config with Active other than 1
            // hides the ad container.
            if (!StartActivity.adsEnabled) {
                StartActivity.this.hideAds();
            }
        }
    }

    /**
     * Relies on layoutAds having been found in onCreate.
     */
    public final void hideAds() {
        this.layoutAds.setVisibility(View.GONE);
    }

    /**
     * Points the draft root at the app's external files folder. It runs only once write access is
     * available, either directly from onCreate or from the permission callback.
     */
    public final void initStorage() {
        DraftPaths.rootDir = getExternalFilesDir(null).getAbsolutePath();
        // Generate a new guid once per day
        if (!AppUtils.getCurrentDate().equals(this.purchaseStore.prefs.getString("date", ""))) {
            String uuid = UUID.randomUUID().toString();
            this.purchaseStore.prefs.edit().putString("guid", uuid).apply();
            this.purchaseStore.prefs.edit().putString("date", AppUtils.getCurrentDate()).apply();
        }
    }

    @Override
    public void onClick(View view) {
        // Each screen switch slides the new screen in from the right.
        switch (view.getId()) {
            case R.id.btnContinueEdit:
                startActivity(new Intent(this, DraftManagerActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            case R.id.btnCreate:
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            case R.id.btnGallery:
                startActivity(new Intent(this, GalleryActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            case R.id.btnHelp:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://5dJmIw9DCsw"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=5dJmIw9DCsw")));
                    return;
                }
            case R.id.btnMoreApp:
                startActivity(new Intent(this, MoreAppActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Width in density-independent pixels: for example, 1080 px at density 2.625 is about 411
        // and counts as small, while 2560 px at density 2 is 1280 and does not. The flag is never
        // reset to false here.
        if (((float) displayMetrics.widthPixels) / displayMetrics.density <= 640.0f) {
            AppUtils.hideNavigationBar(this);
            isSmallScreen = true;
        }
        this.purchaseStore = PurchaseStore.getInstance(this);
        setContentView(R.layout.activity_start);
        ((FrameLayout) findViewById(R.id.btnCreate)).setOnClickListener(this);
        ((FrameLayout) findViewById(R.id.btnGallery)).setOnClickListener(this);
        ((FrameLayout) findViewById(R.id.btnMoreApp)).setOnClickListener(this);
        ((FrameLayout) findViewById(R.id.btnHelp)).setOnClickListener(this);
        this.btnContinueEdit = (FrameLayout) findViewById(R.id.btnContinueEdit);
        this.btnContinueEdit.setOnClickListener(this);
        DraftPaths.draftPath = AppUtils.getAppDirectory(this).getPath() + File.separator + "/my_draft";
        // From Android 6.0 storage access is a runtime permission. Request code 1000 is matched in
        // onRequestPermissionsResult, which then calls initStorage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            } else {
                initStorage();
            }
        } else {
            initStorage();
        }
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.layoutAds = (FrameLayout) findViewById(R.id.layoutAds);
        if (!getPackageName().equals("business.card.maker.scopic")) {
            finish();
        }
        // Ads load only when nothing covers all purchases, a network is available and the last
        // known config still allows them.
        if (!PurchaseStore.getInstance(this).isAllPurchased() && AppUtils.isNetworkAvailable(this) && adsEnabled) {
            NativeAdLoader.getInstance().loadAd(getApplicationContext());
            if (this.layoutAds != null) {
                this.layoutAds.setVisibility(View.VISIBLE);
                this.layoutAds.post(new AdContainerRunnable(this.layoutAds));
            }
            BannerAdManager.getInstance().setupBanner(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still running must not show its dialog on this closed screen.
        if (configFetchTask != null) {
            configFetchTask.cancel(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array is treated like a grant and also calls initStorage.
        if (requestCode == 1000) {
            if (grantResults.length <= 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initStorage();
            } else {
                AppUtils.showToast(this, "You won't be able to save your work!");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline or purchased users get the ad container hidden and no fetch. Otherwise each
        // resume starts a new fetch, and the field keeps only the latest task, the one onDestroy
        // cancels.
        if (!AppUtils.isNetworkAvailable(this) || this.purchaseStore.isPurchased() || this.purchaseStore.isAllPurchased()) {
            this.layoutAds.setVisibility(View.GONE);
        } else {
            configFetchTask = new ConfigFetchTask();
            configFetchTask.execute(new Void[0]);
        }
        // The folder is created before listing it; list() returns null when the path is not a
        // readable directory.
        AppUtils.createFolder(DraftPaths.draftPath);
        if (new File(DraftPaths.draftPath).list() != null) {
            hasDraft = new File(DraftPaths.draftPath).list().length > 0;
        }
        // Drafts enable the continue button with its active background. Otherwise the button
        // ignores taps and shows the disabled color.
        if (hasDraft) {
            this.btnContinueEdit.setClickable(true);
            this.btnContinueEdit.setBackgroundResource(R.drawable.icon_start_clicked);
            return;
        }
        this.btnContinueEdit.setClickable(false);
        this.btnContinueEdit.setBackgroundResource(R.color.color_disable);
    }
}
