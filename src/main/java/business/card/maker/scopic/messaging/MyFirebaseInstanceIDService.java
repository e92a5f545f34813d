/*
 * When Firebase reports a new instance ID token, this service reads and logs the token, then
 * starts a NotificationReceiptTask that carries it, with a listener that only logs each stage.
 */
package business.card.maker.scopic.messaging;

import android.util.Log;

import app.editor.ReceiptObserver;
import app.notify.receipt.NotificationReceiptTask;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // The callback receives no token, so the new value is read back from the shared
        // FirebaseInstanceId instance.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FCM_TOKEN", "Refreshed token: " + refreshedToken);

        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String refreshedToken) {
        NotificationReceiptTask tokenUpload = new NotificationReceiptTask(this, refreshedToken);
        // Each callback only writes to the log, so a failed upload is not retried here.
        tokenUpload.listener = new ReceiptObserver() {
            @Override
            public void onReceiptStarted() {
                Log.d("FCM_TOKEN", "Start");
            }

            @Override
            public void onReceiptSucceeded() {
                Log.d("FCM_TOKEN", "Success");
            }

            @Override
            public void onReceiptFailed() {
                Log.d("FCM_TOKEN", "Failed");
            }
        };
        tokenUpload.execute(new Void[0]);
    }

}
