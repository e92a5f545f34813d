/*
 * Robolectric tests of the app's Firebase messaging services. A message with a notification part
 * must post a notification that opens StartActivity on a channel that exists, while a data-only
 * message posts nothing. A new or refreshed token must reach the server, which is checked by
 * polling the receipts file it writes. The observer's Start, Failed and Success lines are checked
 * by reading the FCM_TOKEN log tag.
 */
package business.card.maker.scopic.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import business.card.maker.scopic.activity.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /**
     * awaitReceipt searches the whole text of this file for a token, so tokens are made unique per
     * run.
     */
    static final File RECEIPTS = new File("target/server/receipts.jsonl");

    /** N1: a message with a notification part is posted with its tap intent; a data-only one is not. */
    @Test
    public void notificationMessageIsPosted() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        HashMap<String, String> data = new HashMap<>();
        data.put("k", "v");
        // The null third argument makes this a data-only message.
        service.onMessageReceived(new RemoteMessage("sender", data, null));
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage("sender", new HashMap<>(), new RemoteMessage.Notification("Title", "Body")));
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Body", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(StartActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Android 8 and later show it only on a channel that exists
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }

    /**
     * N2: a new or refreshed token reaches the server, which records it; the observer hears the
     * start, then failure while the device has no ID (the server says no), success once it has one.
     */
    @Test
    public void tokensArePosted() throws Exception {
        // The random suffix keeps a receipt from an earlier run, still in the file, from matching.
        String newToken = "new-" + UUID.randomUUID();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(newToken);
        assertTrue(awaitReceipt(newToken));

        MyFirebaseInstanceIDService service = Robolectric.setupService(MyFirebaseInstanceIDService.class);
        // onTokenRefresh reads the token set directly on this field.
        FirebaseInstanceId.getInstance().token = "refreshed-" + UUID.randomUUID();
        service.onTokenRefresh();
        assertTrue(awaitReceipt(FirebaseInstanceId.getInstance().token));
        // No ANDROID_ID has been set yet, so the server refuses and the observer reports Failed.
        assertEquals(Arrays.asList("Start", "Failed"), awaitObserver(2));

        Settings.Secure.putString(service.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        FirebaseInstanceId.getInstance().token = "refreshed-" + UUID.randomUUID();
        service.onTokenRefresh();
        // The receipt must hold deviceID and NotificationID next to each other, in that order and
        // in that exact JSON form.
        assertTrue(awaitReceipt("\"deviceID\":\"device-1\",\"NotificationID\":\"" + FirebaseInstanceId.getInstance().token));
        assertEquals(Arrays.asList("Start", "Failed", "Start", "Success"), awaitObserver(4));
    }

    /** The observer's log lines (after the token line each refresh logs first). */
    static List<String> awaitObserver(int count) throws Exception {
        // ShadowLog keeps every line from the test, so the list is rebuilt from the whole log each
        // round and the count is cumulative. That is why the second refresh waits for 4 lines.
        // After 100 rounds of about 50 ms it returns what it has, so the assertion shows the
        // shortfall.
        List<String> heard = new ArrayList<>();
        for (int i = 0; i < 100 && heard.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            heard.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FCM_TOKEN")) {
                if (!item.msg.startsWith("Refreshed token")) {
                    heard.add(item.msg);
                }
            }
            Thread.sleep(50);
        }
        return heard;
    }

    static boolean awaitReceipt(String token) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 s. Each round rereads the file and runs posted
        // main-thread work so the post can complete.
        for (int i = 0; i < 200; i++) {
            if (RECEIPTS.exists() && new String(Files.readAllBytes(RECEIPTS.toPath()), "UTF-8").contains(token)) {
                return true;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }
}
