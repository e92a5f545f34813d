/*
 * Shows a list of other apps fetched as JSON from a remote endpoint and opens the store page of
 * the tapped one. onCreate builds the adapter over the apps list and starts LoadAppsTask. The task
 * parses each entry on a background thread and publishes them one at a time. onProgressUpdate
 * appends each entry to apps and inserts its row. onDestroy cancels the task so parsing stops
 * early.
 */
package business.card.maker.scopic.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import business.card.maker.scopic.R;

import app.util.AppUtils;
import template.adapter.AppListAdapter;
import app.ui.textsticker.AboutDialog;
import app.notify.model.NotificationContent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppActivity extends AppCompatActivity implements View.OnClickListener, AppListAdapter.OnAppClickListener {

    public AppListAdapter appAdapter;
    public List<NotificationContent> apps;
    public LoadAppsTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (StartActivity.isSmallScreen) {
            AppUtils.hideNavigationBar(this);
        }
        setContentView(R.layout.activity_more_app);

        ImageView backBtn = findViewById(R.id.btnBack);
        backBtn.setOnClickListener(this);

        ImageView aboutBtn = findViewById(R.id.btnAbout);
        aboutBtn.setOnClickListener(this);

        RecyclerView appList = findViewById(R.id.rvApps);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        appList.setLayoutManager(layoutManager);
        // The adapter holds this list instance, so rows appear as LoadAppsTask appends to it.
        apps = new ArrayList<>();
        appAdapter = new AppListAdapter(this, apps);
        appList.setAdapter(appAdapter);
        appAdapter.listener = this;
        loadTask = new LoadAppsTask();
        String link = "http://ads.example/api/ads/v1/GetAllActiveForMoreApps";
        loadTask.execute(link);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnBack:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

            case R.id.btnAbout:
                AboutDialog aboutDialog = new AboutDialog(this);
                aboutDialog.dialog.show();
                break;
        }
    }

    @Override
    public void onAppClick(int position) {
        NotificationContent content = apps.get(position);
        String packageName = content.packageName;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }
        catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Takes the endpoint URL as its only parameter, reports each parsed app as progress and
     * returns no result.
     */
    public class LoadAppsTask extends AsyncTask<String, NotificationContent, Void> {

        @Override
        public Void doInBackground(String... link) {
            String response;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(link[0]);
                conn = (HttpURLConnection) url.openConnection();
                // Connect timeout is 10 s; network and JSON failures are only logged, so the list
                // is left empty or partly filled.
                conn.setConnectTimeout(10000);
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type", "application/json");
                response = AppUtils.readStream(conn.getInputStream());
                try {
                    JSONArray apps = new JSONArray(response);
                    for (int i = 0; i < apps.length(); i++) {
                        if (isCancelled()) {
                            break;
                        }
                        JSONObject object = apps.getJSONObject(i);
                        NotificationContent content = new NotificationContent();
                        content.name = object.getString("Name");
                        content.iconUrl = object.getString("Icon");
                        content.description = object.getString("Description");
                        content.packageName = object.getString("Package");
                        // The current app's own entry is left out of the list.
                        if (!content.getPackageName().equals(getPackageName())) {
                            // Each entry goes to onProgressUpdate on the UI thread, so rows appear
                            // as they are parsed rather than all at the end.
                            publishProgress(content);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // A one-second pause follows every request, successful or not, before the task
            // finishes.
            SystemClock.sleep(1000);
            return null;
        }

        @Override
        public void onProgressUpdate(NotificationContent... values) {
            super.onProgressUpdate(values);
            if (apps != null) {
                apps.add(values[0]);
                if (apps.size() > 0 && appAdapter != null) {
                    // Only the newly appended last row is inserted, so earlier rows are not
                    // redrawn.
                    int position = apps.size() - 1;
                    appAdapter.notifyItemRangeInserted(position, 1);
                }
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
