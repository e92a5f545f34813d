/*
 * Shows saved card exports as a grid of folder entries, lets the user open one in a front-and-back
 * preview to share it, and lets the user multi-select entries for deletion. onCreate sizes the
 * grid and starts LoadFilesTask, either at once or after storage permission is granted. The task
 * lists subfolders of the export folder off the UI thread and appends them to the items list that
 * the adapter renders. Taps and long presses come back through the adapter listener and switch
 * between selection and preview. showingDisplay, path and countSelected hold that state for
 * goBack, the share button and the delete dialog.
 */
package business.card.maker.scopic.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import business.card.maker.scopic.R;

import app.util.AppUtils;
import template.adapter.GalleryAdapter;
import app.ads.BannerAdManager;
import card.maker.app.core.decoration.ItemSpacingDecoration;
import app.ui.textsticker.RatingHelper;
import app.ui.textsticker.RatingPromptRunnable;
import card.maker.app.core.listener.DeleteConfirmListener;
import app.notify.model.SettingEntry;
import app.editor.NameComparator;
import app.editor.PurchaseStore;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryActivity extends AppCompatActivity implements View.OnClickListener, GalleryAdapter.GalleryListener {

    public TextView titleView;
    public ImageView shareButton, selectButton, deleteButton;
    public ScrollView displayLayout;
    public ImageView frontImage, backImage;

    /**
     * Backing list passed to GalleryAdapter by reference, so anything added here appears once the
     * adapter is notified.
     */
    public List<SettingEntry> items;
    public GalleryAdapter adapter;
    public LoadFilesTask loadTask;
    /**
     * True while the preview panel is visible; goBack uses it to choose between closing the
     * preview and finishing the activity.
     */
    public boolean showingDisplay;
    /**
     * Folder name of the previewed entry, or empty when no preview is shown; the share button does
     * nothing while it is empty.
     */
    public String path;
    /**
     * Number of entries marked selected, kept in step with each entry's selected flag by
     * onItemClick and onItemLongClick and zeroed by toggleSelectMode(true); the delete dialog's
     * wording and its no-selection toast depend on it.
     */
    public int countSelected;
    /**
     * Set when the activity was opened with a non-empty folder extra, so that the final back press
     * restarts StartActivity with CLEAR_TOP.
     */
    public boolean calledFromStart;

    // ads
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (StartActivity.isSmallScreen) {
            AppUtils.hideNavigationBar(this);
        }
        setContentView(R.layout.activity_gallery);

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        boolean ratingDisable = prefs.getBoolean("rating_disable", false);

        // view
        ImageView backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        // collection display
        RecyclerView rvCollection = findViewById(R.id.rvGallery);
        // Grid width starts from the screen width; on small screens, where the navigation bar is
        // hidden, the bar's height is added to match.
        int virtualWidth = getResources().getDisplayMetrics().widthPixels;
        if (StartActivity.isSmallScreen) {
            int navBarHeight = AppUtils.getNavigationBarHeight(this);
            virtualWidth += navBarHeight;
        }
        int displayWidth = virtualWidth;
        GridLayoutManager manager;
        // Two columns unless the screen is at least 1920 px wide with density 2 or less, which
        // gives three. One padding is subtracted per gap and per edge (3 for two columns, 4 for
        // three) and the rest is split per column. For example, 1080 px with 16 px padding gives
        // (1080 - 48) / 2 = 516 px per cell, which is passed to the adapter.
        if (getResources().getDisplayMetrics().widthPixels < 1920 || getResources().getDisplayMetrics().density > 2) {
            manager = new GridLayoutManager(this, 2);
            int padding = (int) getResources().getDimension(R.dimen.padding_icon);
            displayWidth -= 3 * padding;
        }
        else {
            manager = new GridLayoutManager(this, 3);
            int padding = (int) getResources().getDimension(R.dimen.padding_icon);
            displayWidth -= 4 * padding;
        }
        rvCollection.setLayoutManager(manager);
        rvCollection.addItemDecoration(new ItemSpacingDecoration(this));
        displayWidth /= manager.getSpanCount();

        // The adapter keeps this list instance and LoadFilesTask fills it later, so it must exist
        // before the task starts.
        items = new ArrayList<>();
        adapter = new GalleryAdapter(this, items, displayWidth);
        adapter.listener = this;

        rvCollection.setAdapter(adapter);

        // On API 23 and above the folder is listed only once write permission is held; otherwise
        // loading waits for onRequestPermissionsResult with the same request code 1000. Older
        // versions load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // request permissions
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            }
            else {
                loadTask = new LoadFilesTask();
                loadTask.execute();
            }
        }
        else {
            loadTask = new LoadFilesTask();
            loadTask.execute();
        }

        // collection display
        displayLayout = findViewById(R.id.layoutDisplay);

        // display preview
        frontImage = findViewById(R.id.imgvFront);
        backImage = findViewById(R.id.imgvBack);

        // select/delete buttons
        selectButton = findViewById(R.id.imgvSelect);
        deleteButton = findViewById(R.id.imgvDelete);
        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        countSelected = 0;

        titleView = findViewById(R.id.tvTitle);

        shareButton = findViewById(R.id.imgvShare);
        shareButton.setOnClickListener(this);

        // path and showingDisplay start cleared; showPreview below sets both when a folder extra
        // is passed.
        path = "";
        showingDisplay = false;
        Intent intent = getIntent();

        // A non-empty folder extra opens that folder's preview straight away and marks
        // calledFromStart.
        if (intent != null) {
            String pathSaved = intent.getStringExtra("folder");
            if (pathSaved != null && !"".equals(pathSaved)) {
                calledFromStart = true;
                showPreview(pathSaved);
                if (!ratingDisable) {
                    // count launches and show rating dialog after a short delay
                    RatingHelper ratingHelper = new RatingHelper(this);
                    // Unless rating_disable is set in the app's preferences, a launch counter
                    // stored under count is incremented and the rating prompt is posted 400 ms
                    // later. The prompt is posted whenever the stored value is at least 1, which
                    // includes the first launch because the default is 1.
                    Context context = ratingHelper.context;
                    SharedPreferences ratingPrefs = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = ratingPrefs.edit();
                    int count = ratingPrefs.getInt("count", 1);
                    editor.putInt("count", count + 1);
                    editor.apply();
                    if (count >= 1) {
                        ratingHelper.handler.postDelayed(new RatingPromptRunnable(ratingHelper), 400L);
                    }
                }
            }
        }
        adView = BannerAdManager.getInstance().getBannerView(this);
        FrameLayout layoutAds = findViewById(R.id.forAds);
        // The shared banner is shown only with network access, no purchase and ads enabled in
        // StartActivity; otherwise the ad slot is emptied.
        if (AppUtils.isNetworkAvailable(this)
                && !PurchaseStore.getInstance(this).isPurchased()
                && !PurchaseStore.getInstance(this).isAllPurchased()
                && StartActivity.adsEnabled) {
            FrameLayout.LayoutParams adsParas = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            adsParas.gravity = Gravity.CENTER;
            // The banner comes from a shared manager and may still have a parent; adding a view
            // that already has a parent makes addView throw IllegalStateException, so it is
            // detached first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            layoutAds.removeAllViews();
            layoutAds.addView(adView);
            adView.setVisibility(View.VISIBLE);
        }
        else {
            layoutAds.removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the hidden navigation bar on small screens each time the activity returns,
        // and resumes the banner.
        if (StartActivity.isSmallScreen) {
            AppUtils.hideNavigationBar(this);
        }
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Cancelling stops the directory scan at its next isCancelled check, and AsyncTask then
        // skips onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onItemClick(int position) {
        // In select mode a tap flips the entry's selected flag, adjusts countSelected to match and
        // redraws only that row; outside select mode it opens the preview for the entry's folder
        // name.
        SettingEntry entry = items.get(position);
        if (adapter.selectMode) {
            entry.selected ^= true;
            if (entry.selected) {
                countSelected++;
            }
            else {
                countSelected--;
            }
            adapter.notifyItemRangeChanged(position, 1);
        }
        else {
            showPreview(entry.name);
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // A long press in select mode clears every flag and leaves select mode with the count
        // reset. Otherwise it selects the pressed entry, counts it and enters select mode without
        // a reset, so the count just raised is kept.
        if (adapter.selectMode) {
            for (SettingEntry entry : items) {
                entry.selected = false;
            }
            toggleSelectMode(true);
        }
        else {
            SettingEntry entry = items.get(position);
            entry.selected = true;
            countSelected++;
            toggleSelectMode(false);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * With a preview open, back only slides the preview out, restores the gallery header and
     * clears path. Otherwise it finishes the activity, and if the activity was opened with a
     * folder it also starts StartActivity with CLEAR_TOP.
     */
    public final void goBack() {
        if (showingDisplay) {
            Animation slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
            displayLayout.setVisibility(View.GONE);
            displayLayout.startAnimation(slideOutRight);

            titleView.setText(getString(R.string.gallery));
            selectButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.INVISIBLE);

            showingDisplay = false;
            path = "";
        }
        else {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            if (calledFromStart) {
                calledFromStart = false;
                Intent startIntent = new Intent(GalleryActivity.this, StartActivity.class);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startIntent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000) {
            // Loading starts only when request 1000 was granted; if it is denied the grid stays
            // empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadTask = new LoadFilesTask();
                loadTask.execute();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnBack:
                goBack();
                break;

            case R.id.imgvSelect:
                toggleSelectMode(true);
                break;

            case R.id.imgvDelete:
                // delete
                if (countSelected > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Confirm");
                    if (countSelected == 1) {
                        builder.setMessage("You want to delete " + countSelected + " file?");
                    }
                    else {
                        builder.setMessage("You want to delete " + countSelected + " files?");
                    }
                    builder.setPositiveButton("Yes", new DeleteConfirmListener(this));
                    builder.setNegativeButton("No", null);
                    builder.show();
                }
                else {
                    AppUtils.showToast(this, "No files were selected!");
                }
                break;

            case R.id.imgvShare:
                // share front and back images
                if (!"".equals(path)) {
                    ArrayList<Uri> files = new ArrayList<>();
                    Uri frontUri;
                    Uri backUri;
                    Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authority = getPackageName() + ".fileprovider";
                        File frontFile = new File(AppUtils.getFrontImagePath(this, path));
                        frontUri = FileProvider.getUriForFile(this, authority, frontFile);
                        authority = getPackageName() + ".fileprovider";
                        File backFile = new File(AppUtils.getBackImagePath(this, path));
                        backUri = FileProvider.getUriForFile(this, authority, backFile);
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, frontUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            grantUriPermission(packageName, backUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                    }
                    else {
                        frontUri = Uri.fromFile(new File(AppUtils.getFrontImagePath(this, path)));
                        backUri = Uri.fromFile(new File(AppUtils.getBackImagePath(this, path)));
                    }
                    // Front and back are sent together, in that order, as EXTRA_STREAM with a
                    // generic image type.
                    files.add(frontUri);
                    files.add(backUri);
                    share.setType("image/*");
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    startActivity(share);
                }
                break;
        }
    }

    /**
     * resetCount zeroes countSelected before the mode flips. Leaving select mode clears every
     * entry's selected flag, restores the select icon and hides delete. The full redraw refreshes
     * every row's selection state.
     */
    public final void toggleSelectMode(boolean resetCount) {
        if (resetCount) {
            countSelected = 0;
        }
        adapter.selectMode ^= true;
        if (adapter.selectMode) {
            selectButton.setImageResource(R.drawable.ic_deselect);
            deleteButton.setVisibility(View.VISIBLE);
        }
        else {
            for (SettingEntry entry : items) {
                entry.selected = false;
            }
            selectButton.setImageResource(R.drawable.ic_select);
            deleteButton.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Slides the preview panel in, swaps the select button for share in the header, records value
     * as the current path and loads that folder's front and back image files into the two image
     * views.
     */
    public final void showPreview(String value) {
        Animation slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        displayLayout.setVisibility(View.VISIBLE);
        displayLayout.startAnimation(slideInRight);

        titleView.setText("SHARE");
        selectButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        showingDisplay = true;
        path = value;
        AppUtils.imageLoader(this).a("file://" + AppUtils.getFrontImagePath(this, path)).b(R.drawable.ic_gallery).a(frontImage);
        AppUtils.imageLoader(this).a("file://" + AppUtils.getBackImagePath(this, path)).b(R.drawable.ic_gallery).a(backImage);
    }

    /**
     * Lists the export folder off the UI thread, keeping only subdirectories as entries sorted
     * with NameComparator, then appends them to items and refreshes the adapter on the UI thread.
     * A missing folder is created and yields no entries.
     */
    public class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        // Filled on the background thread; the adapter's list takes it over on the UI thread.
        public List<SettingEntry> found = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Ensures items exists so onPostExecute can add to it.
            if (items == null) {
                items = new ArrayList<>();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            String folderPath = AppUtils.getExportFolder(GalleryActivity.this).getAbsolutePath();
            File folder = new File(folderPath);
            List<String> filesPath = null;
            final int STATE_NONE = 0;
            final int STATE_LIST_FULL = 1;
            final int STATE_NO_FILE = 2;
            final int STATE_NO_FOLDER = 3;
            // state records which of three outcomes applied; only STATE_LIST_FULL produces
            // entries, and the other two leave found empty.
            int state = STATE_NONE;
            if (folder.exists()) {
                // folder existed
                String[] files = folder.list();
                // folder.list() returns null on an I/O error or when the path is not a directory,
                // which is treated as having no files.
                if (files != null) {
                    filesPath = new ArrayList<>();
                    for (String child : files) {
                        String filePath = folderPath + "/" + child;
                        filesPath.add(filePath);
                    }
                    state = STATE_LIST_FULL;
                }
                else {
                    state = STATE_NO_FILE;
                }
            }
            else {
                AppUtils.createFolder(folderPath);
                state = STATE_NO_FOLDER;
            }
            switch (state) {
                case STATE_LIST_FULL:
                    // Plain files are skipped; each subfolder becomes one unselected entry named
                    // after the folder, a name that showPreview later resolves back to its image
                    // paths.
                    for (String filePath : filesPath) {
                        // On cancel the loop ends early; AsyncTask does not call onPostExecute for
                        // a cancelled task, so the partial list is never shown.
                        if (isCancelled()) {
                            break;
                        }
                        File file = new File(filePath);
                        if (file.isDirectory()) {
                            SettingEntry entry = new SettingEntry();
                            entry.name = file.getName();
                            entry.selected = false;
                            found.add(entry);
                        }
                    }
                    if (!found.isEmpty()) {
                        NameComparator comparator = new NameComparator();
                        Collections.sort(found, comparator);
                    }
                    break;
                case STATE_NO_FILE:
                    break;
                case STATE_NO_FOLDER:
                    break;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread, so the list the RecyclerView reads changes only there; all
            // entries are appended at once and the whole grid is redrawn.
            items.addAll(found);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
