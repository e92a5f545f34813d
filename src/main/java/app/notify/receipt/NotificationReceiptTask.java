/*
 * Sends a receipt for a notification on a background thread and reports the outcome. onPreExecute
 * signals the start, and doInBackground POSTs a JSON body with the device ID, notification ID and
 * package name, then stores the server's success flag. onPostExecute then calls the success or
 * failure callback. The constructor never sets listener, so callers assign it before execute() if
 * they want callbacks.
 */
package app.notify.receipt;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import app.editor.ReceiptObserver;

import app.util.AppUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask - do the work in doInBackground()
 */
public class NotificationReceiptTask extends AsyncTask<Void, Void, Void> {
    public Context context;
    public String notificationId;
    public ReceiptObserver listener;
    /**
     * Stays false after any network or parse error, so onPostExecute then reports failure.
     */
    public boolean success;

    public NotificationReceiptTask(Context context, String notificationId) {
        this.context = context;
        this.notificationId = notificationId;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if(listener != null)
            listener.onReceiptStarted();
    }

    @Override
    public Void doInBackground(Void... voids) {
        String response = null;
        JSONObject body = new JSONObject();
        // A JSONException here is only logged. The request is still sent with whatever keys were
        // added before it.
        try {
            body.put("deviceID", Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
            body.put("NotificationID", notificationId);
            body.put("PackageID", context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpURLConnection httpURLConnection = null;
        URL url = null;
        try {
            url = new URL("https://ads.example/public/api/notification");
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // The read timeout is 10 s and the connect timeout is 15 s.
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.connect();
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(body.toString());
            bufferedWriter.flush();
            // Closing the writer completes the request body before the response is read.
            bufferedWriter.close();
            outputStream.close();
            httpURLConnection.connect();
            response = AppUtils.readStream(httpURLConnection.getInputStream());
            try {
                // The response must be a JSON object with a boolean "success". A missing key or
                // non-JSON text leaves success false.
                success = new JSONObject(response).getBoolean("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection even after an exception.
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if(listener != null) {
            if (success)
                listener.onReceiptSucceeded();
            else listener.onReceiptFailed();
        }
    }
}
