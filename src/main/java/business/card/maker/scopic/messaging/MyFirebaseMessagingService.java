/*
 * Turns incoming Firebase Cloud Messaging notification payloads into system notifications that
 * open StartActivity, and passes refreshed registration tokens to a NotificationReceiptTask.
 * onMessageReceived pulls the title and body and hands them to sendNotification. Data-only
 * messages with no notification payload are dropped.
 */
package business.card.maker.scopic.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.StartActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.notify.receipt.FirebaseReceiptListener;
import app.notify.receipt.NotificationReceiptTask;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String notificationTitle = remoteMessage.getNotification().getTitle();
            String notificationMessage = remoteMessage.getNotification().getBody();
            // The title or body may be null; both are passed on unchanged.
            sendNotification(notificationTitle, notificationMessage);
        }
    }

    private void sendNotification(String notificationTitle, String notificationMessage) {
        Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_ONE_SHOT, the pending intent fires once.
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing StartActivity instead
        // of stacking a new copy.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder and the channel created below both use this fixed id, and the two must match
        // for the notification to show.
        String channelId = "messages";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)//smallicon
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))/*largeicon*/
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification id is always 0, so each new message replaces the previous one while it
        // is still showing.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        // Hands the new token to a NotificationReceiptTask and attaches a FirebaseReceiptListener
        // before starting the task.
        NotificationReceiptTask task = new NotificationReceiptTask(this, newToken);
        task.listener = new FirebaseReceiptListener(this);
        task.execute();
    }
}
