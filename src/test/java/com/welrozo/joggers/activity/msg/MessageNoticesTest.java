/*
 * Drives the notices tab of the message home from start to finish. Three system notices arrive
 * through the IM client, and each notice row opens its own list screen. The friend request is then
 * accepted against the backend. serve swaps the backend's data folder between steps so each list
 * screen loads the data it needs. Each notice is a text message with empty text, and its JSON
 * travels Base64-encoded in the extra that ImTestSupport.extra builds.
 */
package com.welrozo.joggers.activity.msg;

import static com.welrozo.joggers.activity.msg.ImTestSupport.extra;
import static com.welrozo.joggers.activity.msg.ImTestSupport.next;
import static com.welrozo.joggers.activity.msg.ImTestSupport.receive;
import static com.welrozo.joggers.activity.msg.ImTestSupport.signIn;
import static com.welrozo.joggers.activity.msg.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.utils.DBUtils;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.centerpage.ui.activity.MessageHomeActivity;
import com.welrozo.joggers.data.ConversationListEntity;
import com.youdao.ui.activity.PostDetailActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageNoticesTest {

    /**
     * Backend for the current step. Only serve assigns it, and tearDown stops whichever one is
     * last, so the test must call serve at least once.
     */
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Stops the running backend before starting one on another folder, so only one serves at a
     * time. The null check covers the first call.
     */
    private void serve(String folder) throws Exception {
        if (backend != null) {
            backend.stop();
        }
        backend = AppTestSupport.backend(folder);
    }

    /**
     * Sender and target share one id, and the text is empty, so everything the row shows must come
     * from the Base64 JSON in the extra.
     */
    private static void notice(String targetId, String json) {
        TextMessage message = TextMessage.obtain("");
        message.setExtra(extra(json));
        receive(Conversation.ConversationType.SYSTEM, targetId, targetId, "", message);
    }

    /** Opens the notice row of the given name on the message home's notices tab. */
    private static void open(MessageHomeActivity messages, String name) {
        // Finds the fragment by the tag that FragmentPagerAdapter gives page 1 of msg_viewpager.
        // This only works once the pager has created that page.
        ListView notices = (ListView) messages.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.msg_viewpager + ":1").getView().findViewById(R.id.msg_list);
        // Matches rows by the name on their ConversationListEntity rather than by position, so the
        // test does not depend on row order.
        for (int i = 0; i < notices.getAdapter().getCount(); i++) {
            if (name.equals(((ConversationListEntity) notices.getAdapter().getItem(i)).getName())) {
                shadowOf(notices).performItemClick(i);
                return;
            }
        }
        // No row has that name, so the test fails here instead of clicking the wrong row.
        throw new AssertionError("no notice row " + name);
    }

    @Test
    public void friendRequestsPostRepliesAndSystemMessagesOpenInTheirListsAndARequestIsAccepted() throws Exception {
        // Starting an activity that is not declared in the manifest now fails the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        serve("notices");
        signIn("im-notices");
        HomeActivity home = AppTestSupport.meTabRow(R.id.center_messages);
        MessageHomeActivity messages = next(home, MessageHomeActivity.class);
        // Notices are sent only after the IM client reports CONNECTED, so they reach a live
        // connection.
        waitFor("the connection", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // There is one notice per sender id. The first carries content and user_name, the second
        // only descType, the third only content. Three rows are expected, one per id.
        notice("S10001", "{\"content\":\"请求加你为好友\",\"user_name\":\"小李\"}");
        notice("S10002", "{\"descType\":\"N2\"}");
        notice("S10006", "{\"content\":\"冬季跑步指南\"}");
        ListView notices = (ListView) messages.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.msg_viewpager + ":1").getView().findViewById(R.id.msg_list);
        waitFor("three notice rows", () -> notices.getAdapter().getCount() == 3);

        // The 新的好友 row opens a list whose single row shows the user_name from the first notice's
        // JSON.
        open(messages, "新的好友");
        SysMsgListActivity requests = next(messages, SysMsgListActivity.class);
        ListView requestList = (ListView) requests.findViewById(R.id.msg_list);
        waitFor("the friend request", () -> requestList.getAdapter().getCount() == 1);
        View row = requestList.getAdapter().getView(0, null, requestList);
        assertEquals("小李", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.btn_agree).performClick();
        // Tapping agree must send user/confirmAddFriend with uid 601 within 20000. The row's
        // status then turns to 已添加, friend 601 is saved in the local database, and the private
        // conversation with 601 ends in an InformationNotificationMessage.
        assertEquals("601", backend.awaitRequest("user/confirmAddFriend", 20000).param("uid"));
        waitFor("the accepted request", () -> "已添加".equals(((TextView) requestList.getAdapter()
                .getView(0, null, requestList).findViewById(R.id.status)).getText().toString()));
        assertNotNull(DBUtils.getInstance(RuntimeEnvironment.getApplication()).getFriend("601"));
        Conversation greeting = RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, "601");
        assertEquals("我们已经是好友了，现在可以开始聊天了。",
                ((InformationNotificationMessage) greeting.getLatestMessage()).getMessage());

        // Switches to the "replies" folder before opening 互动提醒, so that list loads the reply data.
        serve("replies");
        open(messages, "互动提醒");
        SysMsgListActivity replies = next(messages, SysMsgListActivity.class);
        ListView replyList = (ListView) replies.findViewById(R.id.msg_list);
        waitFor("the post reply", () -> replyList.getAdapter().getCount() == 1);
        View reply = replyList.getAdapter().getView(0, null, replyList);
        assertEquals("我也想去", ((TextView) reply.findViewById(R.id.content)).getText().toString());
        assertEquals("周末约跑", ((TextView) reply.findViewById(R.id.item_source_content)).getText().toString());
        // Tapping the quoted post must start PostDetailActivity with news_id 77.
        // getNextStartedActivity reads the intent without building that activity.
        reply.findViewById(R.id.item_source_layout).performClick();
        Intent post = shadowOf(replies).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("77", post.getStringExtra("news_id"));

        // Switches back to "notices" for the 跑步有道 list.
        serve("notices");
        open(messages, "跑步有道");
        YdMsgListActivity system = next(messages, YdMsgListActivity.class);
        ListView systemList = (ListView) system.findViewById(R.id.msg_list);
        // The adapter may still be null when the list first shows, so the check guards against
        // that before counting rows.
        waitFor("the system message", () -> systemList.getAdapter() != null && systemList.getAdapter().getCount() == 1);
        assertEquals("冬季跑步指南", ((TextView) systemList.getAdapter().getView(0, null, systemList)
                .findViewById(R.id.news_name)).getText().toString());
    }
}
