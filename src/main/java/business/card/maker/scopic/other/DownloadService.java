/*
 * Downloads one file per request on the IntentService worker thread and reports the outcome by
 * broadcast: 119 for cancelled, 120 for done and 121 for failed. Each intent carries the reply
 * action under "response" and a DownloadRequest under "in_msg". The file is fetched over HTTP with
 * headers built from that request and a stored guid, then written to fileName. A local cancel
 * broadcast sets the shared cancelled flag, which the worker checks before each download but not
 * during one.
 */
package business.card.maker.scopic.other;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.notify.model.DownloadRequest;
import app.editor.PurchaseStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import common.util.AppUtils;

public class DownloadService extends IntentService {
    /**
     * Reply action used by sendStatus; each intent that is not cancelled overwrites it.
     */
    public String action;
    /**
     * Set by the cancel broadcast and never reset. Once set, every later intent handled by this
     * instance reports 119. Volatile, as the worker thread reads what the main thread writes.
     */
    public volatile boolean cancelled = false;

    /**
     * Listens for the local "cancel_flag" action. Only an int extra "cancel_msg" equal to 119
     * counts; a missing extra reads as -1 and is ignored.
     */
    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = intent.getIntExtra("cancel_msg", -1);
            if (code == 119) {
                cancelled = true;
            }
        }
    };

    public DownloadService() {
        super("SolDownloadService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Set up to hear a cancellation message
        LocalBroadcastManager.getInstance(this).registerReceiver(
                cancelReceiver, new IntentFilter("cancel_flag"));
        // Was the message already sent?
        if (cancelled) {
            // The action field is not read from this intent, so the report uses the value left by
            // an earlier intent, or null if none has run.
            sendStatus(119);
            stopService(intent);
        } else {
            boolean success;

            // Get the "Action" of the download from the intent
            action = intent.getStringExtra("response");
            // Get the input bundle for the download step
            DownloadRequest bundle =
                    intent.getParcelableExtra("in_msg");

            String link = bundle.link;
            String fileName = bundle.fileName;
            String appKey = bundle.appKey;
            String thingUid = bundle.thingUid;

            // fileName is used as a full path. An existing file there counts as success with no
            // network request, whatever its contents.
            File file = new File(fileName);
            if (!file.exists()) {
                try {
                    URL url = new URL(link);
                    HttpURLConnection connection = (HttpURLConnection)
                            url.openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setUseCaches(false);
                    PurchaseStore store = PurchaseStore.getInstance(this);
                    SharedPreferences pref = store.prefs;
                    String guidKey = pref.getString("guid", "");
                    // Hyphens are stripped from thingUid before it goes into the headers, and a
                    // missing stored guid is sent as an empty string.
                    AppUtils.setRequestHeaders(connection, guidKey, getPackageName(), appKey, thingUid.replace("-", ""));

                    connection.connect();
                    FileOutputStream outputStream =
                            new FileOutputStream(file, true);
                    InputStream inputStream = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int bufferLength;
                    // read returns -1 at the end of the stream, which ends the loop; each chunk is
                    // at most 1024 bytes.
                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bufferLength);
                    }
                    outputStream.close();
                    success = true;
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    success = false;
                    AppUtils.deleteFile(file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                    AppUtils.deleteFile(file.getAbsolutePath());
                }
            } else {
                success = true;
            }
            if (success) {
                // Send final download report
                sendStatus(120);
            } else {
                sendStatus(121);
                stopService(intent);
            }
        }
    }

    // Broadcasts the download status report
    public final void sendStatus(int code) {
        // The status goes out through Context.sendBroadcast, not the local manager used for
        // cancellation, so listeners must register for this action with the system.
        Intent localIntent =
                new Intent();
        localIntent.setAction(action);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        localIntent.putExtra("out_msg", code);
        sendBroadcast(localIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered on every handled intent but removed only here, when the
        // service is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelReceiver);
    }
}
