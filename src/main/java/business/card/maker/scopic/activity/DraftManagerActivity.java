/*
 * Lists saved drafts in a two-column grid and lets the user open or delete them. LoadDraftsTask
 * scans the draft folder on a background thread, building one record for a legacy my_draft.json at
 * the folder's root and one for each subfolder. It sorts them with TimestampComparator and, on the
 * UI thread, copies them into drafts, the list the adapter was built with. Opening a draft starts
 * MainActivity for request 6536, and a RESULT_OK reply triggers a fresh load; deleting removes the
 * draft's files and its row after a confirmation dialog.
 */
package business.card.maker.scopic.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import business.card.maker.scopic.R;

import template.adapter.DraftAdapter;
import app.notify.model.DraftRecord;
import app.editor.TimestampComparator;

import app.util.DraftPaths;

import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DraftManagerActivity extends AppCompatActivity
        implements View.OnClickListener  {

    public DraftAdapter adapter;
    /**
     * Adapter positions index into this list; it is refilled in place by LoadDraftsTask and
     * shortened by a confirmed delete.
     */
    public List<DraftRecord> drafts;
    public FrameLayout loadingLayout;
    /**
     * Non-null while a load is running; onActivityResult skips starting a second load, and
     * onPostExecute clears the field when the load is done.
     */
    public LoadDraftsTask loadTask;

    public DraftAdapter.ItemListener itemListener = new DraftAdapter.ItemListener() {
        @Override
        public void onOpen(int position) {
            // The draft's config path and name go to MainActivity as the path and name extras,
            // with continue set; request code 6536 is what onActivityResult matches.
            Intent intent = new Intent(DraftManagerActivity.this, MainActivity.class);
            intent.putExtra("continue",true);
            intent.putExtra("path",drafts.get(position).configPath);
            intent.putExtra("name",drafts.get(position).name);
            startActivityForResult(intent,6536);
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        }

        @Override
        public void onDelete(final int position) {
            // The position is captured when the dialog opens and read again only when Yes is
            // pressed; No just dismisses the dialog.
            String name = drafts.get(position).name;
            String message = "Do you want to delete the draft '" + name + "'?";
            AlertDialog.Builder builder = new AlertDialog.Builder(DraftManagerActivity.this);
            builder.setTitle("Confirm");
            builder.setMessage(message);
            builder.setNegativeButton("No", null);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The position is checked again on confirm because a reload can clear or reorder
                    // drafts while the dialog is open.
                    if (!drafts.isEmpty() && position < drafts.size()) {
                        String dir = drafts.get(position).folderPath;
                        File folder = new File(dir);
                        deleteRecursively(folder);
                        // The record and its row are removed only after the files are deleted, and
                        // the adapter shifts the items after it up by one.
                        drafts.remove(position);
                        adapter.notifyItemRangeRemoved(position, 1);
                    }
                }
            };
            builder.setPositiveButton("Yes", listener);
            builder.show();
        }
    };

    /**
     * Called with a draft's folder: each child that is not a directory is passed back in, which
     * for a plain file just deletes it, and dir itself is deleted last.
     */
    public final void deleteRecursively(File dir){
        if (dir.isDirectory()){
            for (File child : dir.listFiles()){
                if (!child.isDirectory()){
                    deleteRecursively(child);
                }
            }
        }
        dir.delete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 6536){
            // Reloads only when MainActivity reports RESULT_OK and no load is already running.
            if(resultCode == RESULT_OK && loadTask == null){
                loadTask = new LoadDraftsTask();
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        int width;
        // On small screens the navigation bar is hidden, so its height is added back to the width;
        // for example, 1080 + 126 = 1206 px gives columns 603 px wide.
        if(StartActivity.isSmallScreen){
            AppUtils.hideNavigationBar(this);
            width = getResources().getDisplayMetrics().widthPixels + AppUtils.getNavigationBarHeight(this);
        }else{
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int columnWidth = width/2;
        setContentView(R.layout.activity_draft_manager);
        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        RecyclerView draftList = findViewById(R.id.rvListDraft);
        draftList.setLayoutManager(new GridLayoutManager(this,2));
        drafts = new ArrayList<>();
        // executeOnExecutor runs onPreExecute at once, before loadingLayout is assigned further
        // down, which is why onPreExecute null-checks it.
        loadTask = new LoadDraftsTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        adapter = new DraftAdapter(this, drafts, columnWidth);
        adapter.listener = itemListener;
        draftList.setAdapter(adapter);
        loadingLayout = findViewById(R.id.layout_loading);
        ImageView imgLoading = findViewById(R.id.imgvLoading);
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.anim_rotate_loading);
        imgLoading.startAnimation(animation);
    }

    @Override
    public void onDestroy() {
        if(loadTask != null){
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared draft path if nothing has set it yet; LoadDraftsTask does the same
        // itself, because it is started in onCreate, before onResume runs.
        if(DraftPaths.draftPath == null){
            File appFolder = AppUtils.getAppDirectory(this);
            DraftPaths.draftPath = appFolder.getPath() + File.separator + "/my_draft";
        }
    }

    public class LoadDraftsTask extends AsyncTask<Void,Void,Void>{
        // Filled on the background thread; the adapter's list takes it over on the UI thread.
        public List<DraftRecord> found = new ArrayList<>();

        @Override
        public Void doInBackground(Void... params) {
            DraftRecord draft;
            File folder;
            if(drafts == null){
                drafts = new ArrayList<>();
            }
            if(DraftPaths.draftPath == null){
                folder = AppUtils.getAppDirectory(DraftManagerActivity.this);
                DraftPaths.draftPath = folder.getPath() + File.separator + "/my_draft";
            }
            // A legacy single-file draft is listed first, with the stock asset thumbnail and the
            // draft root itself as its folderPath.
            if(AppUtils.fileExists(DraftPaths.draftPath + "/my_draft.json")){
                draft = new DraftRecord();
                draft.thumbPath = "file:///android_asset/draft/img_draft.jpg";
                draft.name = "draft in old version";
                draft.configPath = DraftPaths.draftPath + "/my_draft.json";
                draft.folderPath = DraftPaths.draftPath;
                File file = new File(draft.configPath);
                draft.lastModified = file.lastModified();
                found.add(draft);
            }

            File saveDir = new File(DraftPaths.draftPath);
            // list() returns null when the folder is missing or unreadable; in that case only a
            // legacy draft can be found, and no sort runs.
            String[] list = saveDir.list();
            if(list != null){
                for(String name : list) {
                    String saveName = DraftPaths.draftPath + File.separator + name;
                    folder = new File(saveName);
                    // Only subfolders count as drafts; each uses its thumb.jpg if present, or the
                    // stock asset otherwise, and File.lastModified returns 0 when config.json is
                    // missing.
                    if(folder.isDirectory()){
                        draft = new DraftRecord();
                        draft.name = name;
                        if(AppUtils.fileExists(DraftPaths.draftPath + File.separator + name + File.separator + "thumb.jpg")){
                            draft.thumbPath = DraftPaths.draftPath + File.separator + name + File.separator + "thumb.jpg";
                        }else {
                            draft.thumbPath = "file:///android_asset/draft/img_draft.jpg";
                        }
                        draft.folderPath = DraftPaths.draftPath + File.separator + name;
                        draft.configPath = DraftPaths.draftPath + File.separator + name + "/config.json";
                        File file = new File(draft.configPath);
                        draft.lastModified = file.lastModified();
                        found.add(draft);
                    }
                }
                Collections.sort( found, new TimestampComparator());
            }
            return null;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if(loadingLayout != null){
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The contents are replaced rather than the list object, so the adapter keeps seeing
            // the same list.
            if(drafts!= null){
                drafts.clear();
                drafts.addAll(found);
            }
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if(loadingLayout != null){
                loadingLayout.setVisibility(View.GONE);
            }
            loadTask = null;
        }
    }
}
