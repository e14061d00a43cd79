/*
 * Checks the private chat reached from the friends list. Text, a picture and a voice message sent
 * from the input bar, then a reply from the friend, must show in that order and be kept in the IM
 * store. setUp signs in user 501 on the "chat" folder, and both tests reach friend 502 through
 * chatWithAGan. The test drives the bar by child index: 1 is the text field and 4 sends it, the
 * first child of 3 starts the picture picker, and 0 makes child 2, the hold-to-talk view, visible.
 * A change in the order of RongExtension's children breaks these lookups.
 */
package com.welrozo.joggers.activity.msg;

import static com.welrozo.joggers.activity.msg.ImTestSupport.next;
import static com.welrozo.joggers.activity.msg.ImTestSupport.open;
import static com.welrozo.joggers.activity.msg.ImTestSupport.receive;
import static com.welrozo.joggers.activity.msg.ImTestSupport.signIn;
import static com.welrozo.joggers.activity.msg.ImTestSupport.signInWith;
import static com.welrozo.joggers.activity.msg.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.MyFriendsActivity;
import com.welrozo.joggers.centerpage.ui.activity.CenterActivity;
import com.welrozo.joggers.view.sortlistview.CityItem;
import com.youdao.pic.ChangePicActivity;

import io.rong.imkit.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatActivityTest {

    /**
     * Set in setUp for every test and stopped in tearDown.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = signInWith("chat", "im-chat");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the position of the CityItem row whose friend has this uid, or -1 if there is none.
     * Rows that are not CityItem or have no friend are skipped. A null adapter also gives -1, so
     * waitFor can poll before the list is filled.
     */
    private static int friendRow(ListView list, int uid) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof CityItem && ((CityItem) row).getFriend() != null && ((CityItem) row).getFriend().uid == uid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends one touch at (5, 5) with its down and event times set to now. The same helper makes
     * both the press and the release.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
    }

    /** From the me tab's friends to 阿甘's page, and its 发消息 to the chat. */
    private static ActivityController<PrivateChatActivity> chatWithAGan() throws Exception {
        HomeActivity home = AppTestSupport.meTabRow(R.id.center_friends);
        MyFriendsActivity friends = next(home, MyFriendsActivity.class);
        ListView friendList = (ListView) friends.findViewById(R.id.list_view);
        // The friend list fills after it loads, so the test waits for row 502 before clicking it.
        waitFor("阿甘 in the friend list", () -> friendRow(friendList, 502) >= 0);
        shadowOf(friendList).performItemClick(friendRow(friendList, 502));
        CenterActivity page = next(friends, CenterActivity.class);
        TextView sendMessage = (TextView) page.findViewById(R.id.txt_center_addfriend);
        // Waits until the friend page's button reads 发消息 before tapping it.
        waitFor("the friend's page", () -> "发消息".equals(sendMessage.getText().toString()));
        sendMessage.performClick();
        // Returns the controller so each test can end the chat's lifecycle itself.
        return open(page, PrivateChatActivity.class);
    }

    @Test
    public void aChatWithAFriendFromTheFriendsPageKeepsTextPictureVoiceAndTheReplyInOrder() throws Exception {
        ActivityController<PrivateChatActivity> chatController = chatWithAGan();
        PrivateChatActivity chat = chatController.get();
        assertEquals("阿甘", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());

        RongExtension bar = (RongExtension) chat.findViewById(R.id.rc_extension);
        ((EditText) bar.getChildAt(1)).setText("明早一起跑吗");
        bar.getChildAt(4).performClick();

        ((android.view.ViewGroup) bar.getChildAt(3)).getChildAt(0).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ChangePicActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shoes.jpg");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectImageList", picked));

        bar.getChildAt(0).performClick();
        View talk = bar.getChildAt(2);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // Holding the talk view for 3 seconds of main looper time yields a voice message of
        // duration 3. Its row reads "[语音] 3″".
        touch(talk, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(talk, MotionEvent.ACTION_UP);

        // The reply from 502 arrives after the three messages 501 sent.
        receive(Conversation.ConversationType.PRIVATE, "502", "502", "阿甘", TextMessage.obtain("好，六点见"));

        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // The chat list runs oldest first: text, image, voice, then the reply at 3.
        waitFor("four messages", () -> list.getAdapter().getCount() == 4);
        assertEquals("明早一起跑吗", ((TextMessage) ((Message) list.getAdapter().getItem(0)).getContent()).getContent());
        assertEquals("file://" + photo.getAbsolutePath(),
                ((ImageMessage) ((Message) list.getAdapter().getItem(1)).getContent()).getRemoteUri().toString());
        assertEquals(3, ((VoiceMessage) ((Message) list.getAdapter().getItem(2)).getContent()).getDuration());
        Message reply = (Message) list.getAdapter().getItem(3);
        assertEquals("502", reply.getSenderUserId());
        assertEquals("[语音] 3″", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.chat_item_text)).getText().toString());
        assertEquals("好，六点见", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.chat_item_text)).getText().toString());

        // getLatestMessages runs the other way. The reply is at 0 and the text from 501 at 3, four
        // messages in all. The unread count is 0 because the chat is open.
        List<Message> kept = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "502", 10);
        assertEquals(4, kept.size());
        assertEquals(reply, kept.get(0));
        assertTrue(kept.get(3).getContent() instanceof TextMessage);
        assertEquals("501", kept.get(3).getSenderUserId());
        assertEquals(0, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, "502"));
        chat.findViewById(R.id.chat_back).performClick();
        // Takes the chat through the rest of its life so it does not outlive the test.
        chatController.pause().stop().destroy();
    }

    @Test
    public void tappingALinkCardThatCameWithoutItsExtraLeavesTheChatOpen() throws Exception {
        // 自己的IM会话存储，不与另一例的消息相混
        signIn("im-card");
        // The second signIn changes only the IM token. The backend started in setUp keeps serving.
        ActivityController<PrivateChatActivity> chatController = chatWithAGan();
        PrivateChatActivity chat = chatController.get();

        // A link card from 502. Tapping it must neither finish the chat nor start any activity.
        receive(Conversation.ConversationType.PRIVATE, "502", "502", "阿甘", RichContentMessage.obtain("周末约跑", "公园见", ""));
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        waitFor("the card", () -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertFalse(chat.isFinishing());
        assertNull(shadowOf(chat).getNextStartedActivity());
        chatController.pause().stop().destroy();
    }
}
