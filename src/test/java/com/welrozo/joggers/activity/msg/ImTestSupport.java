package com.welrozo.joggers.activity.msg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.untils.RongCloudUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the message tests share: a signed-in user, messages another user sends, waiting for the screens. */
public final class ImTestSupport {

    private ImTestSupport() {
    }

    /**
     * The user 501 is signed in with the IM token given; an IM connection left by an earlier test is closed.
     */
    public static void signIn(String imToken) {
        RongCloudUtil.getInstance().logout();
        AppTestSupport.signIn("tok-" + imToken, "501");
        MySharedPreferencesMgr.setString("nickname", "小跑");
        MySharedPreferencesMgr.setString("header", "");
        MySharedPreferencesMgr.setString("im_token", imToken);
    }

    /** The backend stand-in on a test data folder, the user signed in as by signIn, undeclared activities refused. */
    public static BackendStandIn signInWith(String folder, String imToken) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        BackendStandIn backend = AppTestSupport.backend(folder);
        signIn(imToken);
        return backend;
    }

    /** Another user sends a message: it reaches the IM replacement as the server would deliver it. */
    public static Message receive(Conversation.ConversationType type, String targetId, String senderId, String senderName,
            MessageContent content) {
        content.setUserInfo(new UserInfo(senderId, senderName, Uri.parse("")));
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderId);
        assertTrue("not delivered", RongIMClient.getInstance().receive(message));
        return message;
    }

    /** The extra that the app's notices carry: Base64 of their JSON. */
    public static String extra(String json) {
        return Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
    }

    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        AppTestSupport.waitFor(what, Duration.ZERO, condition::getAsBoolean);
    }

    /** Builds the activity that the given one started last, as the platform would. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(from, cls).get();
    }

    /** As next, with the controller that takes the started activity through the rest of its life. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        return AppTestSupport.started(from, cls);
    }
}
