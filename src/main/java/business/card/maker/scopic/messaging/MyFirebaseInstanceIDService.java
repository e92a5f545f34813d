package business.card.maker.scopic.messaging;

import android.util.Log;

import business.card.maker.scopic.other.UploadCallback;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Sends each refreshed messaging token on to the server.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FCM_TOKEN", "Refreshed token: " + refreshedToken);

        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String refreshedToken) {
        TokenUploadTask tokenUpload = new TokenUploadTask(this, refreshedToken);
        // These callbacks only log; the upload's outcome changes no state here.
        tokenUpload.setUploadCallback(new UploadCallback() {
            @Override
            public void onStart() {
                Log.d("FCM_TOKEN", "Start");
            }

            @Override
            public void onSuccess() {
                Log.d("FCM_TOKEN", "Success");
            }

            @Override
            public void onFailure() {
                Log.d("FCM_TOKEN", "Failed");
            }
        });
        // The token is passed through the constructor, so execute gets an empty argument array.
        tokenUpload.execute(new Void[0]);
    }

}
