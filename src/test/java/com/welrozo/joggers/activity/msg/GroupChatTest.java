/*
 * Opens group 11's chat from its page on the events tab, after signing in with the groupchat data
 * and IM setup. A member's incoming message and a typed reply must both appear in the chat list.
 * The IM client must also keep them newest first, the reply from user 501. After the chat is
 * closed and destroyed, a further message must light the unread mark on the group's page. The
 * backend goes in the shared field that tearDown stops.
 */
package com.welrozo.joggers.activity.msg;

import static com.welrozo.joggers.activity.msg.ImTestSupport.next;
import static com.welrozo.joggers.activity.msg.ImTestSupport.open;
import static com.welrozo.joggers.activity.msg.ImTestSupport.receive;
import static com.welrozo.joggers.activity.msg.ImTestSupport.signInWith;
import static com.welrozo.joggers.activity.msg.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.domain.MyGroup;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.activity.HomeActivity;

import io.rong.imkit.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aGroupsChatOpensFromItsPageAndKeepsTheMembersMessagesAndTheReply() throws Exception {
        backend = signInWith("groupchat", "im-group");
        HomeActivity home = AppTestSupport.home(R.id.tab_group_layout).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list has an adapter only after my groups have loaded, so the wait checks it holds at
        // least one item.
        waitFor("my groups", () -> {
            ListView groups = (ListView) home.findViewById(R.id.groups_list);
            return groups != null && groups.getAdapter() != null && groups.getAdapter().getCount() > 0;
        });
        ListView groups = (ListView) home.findViewById(R.id.groups_list);
        // Items are matched by type and gid rather than by position. A row that is not a MyGroup
        // is never clicked, and every row with gid 11 is.
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if (groups.getAdapter().getItem(i) instanceof MyGroup && "11".equals(((MyGroup) groups.getAdapter().getItem(i)).getGid())) {
                shadowOf(groups).performItemClick(i);
            }
        }
        GroupsInformationActivity page = next(home, GroupsInformationActivity.class);
        waitFor("the group's page", () -> page.findViewById(R.id.talk_icon) != null);
        page.findViewById(R.id.talk_icon).performClick();
        // open gives the controller so the test can later pause, stop and destroy the chat.
        ActivityController<PrivateChatActivity> chatController = open(page, PrivateChatActivity.class);
        PrivateChatActivity chat = chatController.get();
        assertEquals("晨跑团", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());

        // A group text from user 504 arrives as if pushed by the IM server.
        receive(Conversation.ConversationType.GROUP, "11", "504", "阿飞", TextMessage.obtain("今晚七点集合"));
        RongExtension bar = (RongExtension) chat.findViewById(R.id.rc_extension);
        ((EditText) bar.getChildAt(1)).setText("收到");
        bar.getChildAt(4).performClick();
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        waitFor("both messages", () -> list.getAdapter().getCount() == 2);
        // Asks the IM client for at most 10 of the group's latest messages; the assertions expect
        // the reply at index 0 and the member's message at index 1.
        List<Message> kept = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.GROUP, "11", 10);
        assertEquals("收到", ((TextMessage) kept.get(0).getContent()).getContent());
        assertEquals("501", kept.get(0).getSenderUserId());
        assertEquals("504", kept.get(1).getSenderUserId());

        chat.findViewById(R.id.chat_back).performClick();
        // The chat is destroyed before the next message, so the message arrives with no chat open
        // and only the group's page can show it.
        chatController.pause().stop().destroy();
        receive(Conversation.ConversationType.GROUP, "11", "504", "阿飞", TextMessage.obtain("别迟到"));
        waitFor("the unread mark on the group's page", () -> page.findViewById(R.id.unread_msg).getVisibility() == View.VISIBLE);
    }
}
