/*
 * Sends a pass-through push message through the app's receiver and checks the notification it
 * raises and the screen its tap opens. The push helper broadcasts the message and idles the main
 * looper so the receiver runs. It then finds the posted notification by title, checks its body and
 * returns the intent saved in its content PendingIntent. The test checks that a topic link opens
 * the post screen with its id and that a message link opens the home screen on its message tab.
 */
package com.welrozo.joggers.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import backend.BackendStandIn;

import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.activity.HomeActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.youdao.ui.activity.PostDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {

    /** The push service hands a pass-through message to the app's receiver; returns what tapping its notification starts. */
    private static Intent push(String title, String url) {
        Context app = RuntimeEnvironment.getApplication();
        MiPushMessage message = new MiPushMessage();
        // The title and url are pasted into the JSON unescaped, so they must not contain quotes or
        // backslashes.
        message.setContent("{\"aps\":{\"alert\":{\"title\":\"" + title + "\",\"body\":\"阿甘给你发来一条消息\"},\"sound\":\"0\"},"
                + "\"url\":\"" + url + "\"}");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // If several notifications share the title, the last one found wins.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(shadowOf(notification).getContentTitle().toString())) {
                shown = notification;
            }
        }
        assertEquals("阿甘给你发来一条消息", shadowOf(shown).getContentText().toString());
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushRaisesItsNotificationAndTappingItOpensTheScreenItNames() throws Exception {
        // With activity checking on, starting an activity that the manifest does not declare
        // throws, so a wrong target fails the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        BackendStandIn backend = AppTestSupport.backend("empty");
        Robolectric.buildActivity(HomeActivity.class).setup().visible();

        Intent post = push("新回复", "joggers://topic/77");
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("77", post.getStringExtra("news_id"));

        Intent message = push("新消息", "joggers://message/1");
        assertEquals(HomeActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("TabMessageFragment", message.getStringExtra("changeFragment"));
        // The home screen started with the returned intent holds is_notification 4 in its intent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, message).setup().visible().get();
        assertEquals(4, home.getIntent().getIntExtra("is_notification", 0));
        backend.stop();
    }
}
