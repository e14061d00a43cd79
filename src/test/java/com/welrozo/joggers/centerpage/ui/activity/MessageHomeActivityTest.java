/*
 * Covers the message home in four tests. It checks the conversation and notice tabs with their
 * unread badges and the me tab total, and how opening a conversation clears its count. It also
 * checks a cold start after signing out and in as another user, the signed-out screen, and a
 * stored group conversation. setUp signs in 501 against the "messages" folder and stores 502 as a
 * friend named 阿甘. The tabs are read through FragmentPagerAdapter tags, with page 0 for
 * conversations and page 1 for notices.
 */
package com.welrozo.joggers.centerpage.ui.activity;

import static com.welrozo.joggers.activity.msg.ImTestSupport.extra;
import static com.welrozo.joggers.activity.msg.ImTestSupport.open;
import static com.welrozo.joggers.activity.msg.ImTestSupport.receive;
import static com.welrozo.joggers.activity.msg.ImTestSupport.signIn;
import static com.welrozo.joggers.activity.msg.ImTestSupport.signInWith;
import static com.welrozo.joggers.activity.msg.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.activity.SettingActivity;
import com.welrozo.joggers.activity.msg.PrivateChatActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageHomeActivityTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = signInWith("messages", "im-home");
        // Stores friend 502 named 阿甘 in the local database before any screen is built.
        DBUtils.getInstance(RuntimeEnvironment.getApplication()).saveMy2Friends(new FriendsListEntity(1, 502, "", "阿甘", ""));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The fragment for that page must already be created, because getView is called on it
     * directly.
     */
    private static ListView list(MessageHomeActivity activity, int page) {
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.msg_viewpager + ":" + page);
        return (ListView) fragment.getView().findViewById(R.id.msg_list);
    }

    /**
     * Builds a fresh row view so the badge reflects the adapter's current data. It gives the badge
     * text if visible, otherwise an empty string.
     */
    private static String badge(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        TextView badge = (TextView) view.findViewById(R.id.new_msg);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /**
     * Reads the me tab's label from the second child of tab_mine_layout, for example 我的(3) or 我的.
     */
    private static String meTab(HomeActivity home) {
        return ((TextView) ((ViewGroup) home.findViewById(R.id.tab_mine_layout)).getChildAt(1)).getText().toString();
    }

    @Test
    public void theMessageHomeListsConversationsAndNoticesWithTheirUnreadCountsAndOpeningOneClearsIt() throws Exception {
        HomeActivity home = AppTestSupport.meTabRow(R.id.center_messages);
        ActivityController<MessageHomeActivity> messagesController = open(home, MessageHomeActivity.class);
        MessageHomeActivity messages = messagesController.get();
        // Waits for the empty state first, so every row afterwards comes from the messages
        // received below.
        waitFor("the empty message home", () -> messages.findViewById(R.id.msg_empty).getVisibility() == View.VISIBLE);

        // Two messages from 502 make one row showing the later text with badge 2. The friend
        // request makes one notice row with badge 1. The me tab then reads 2 + 1 = 3.
        receive(Conversation.ConversationType.PRIVATE, "502", "502", "阿甘", TextMessage.obtain("明早一起跑吗"));
        receive(Conversation.ConversationType.PRIVATE, "502", "502", "阿甘", TextMessage.obtain("六点，老地方"));
        TextMessage request = TextMessage.obtain("请求加你为好友");
        request.setExtra(extra("{\"content\":\"请求加你为好友\",\"user_name\":\"小李\"}"));
        receive(Conversation.ConversationType.SYSTEM, "S10001", "S10001", "新的朋友", request);

        ListView chats = list(messages, 0);
        ListView notices = list(messages, 1);
        waitFor("both rows", () -> chats.getAdapter().getCount() == 1 && notices.getAdapter().getCount() == 1);
        View chatRow = chats.getAdapter().getView(0, null, chats);
        assertEquals("阿甘", ((TextView) chatRow.findViewById(R.id.msg_name)).getText().toString());
        assertEquals("六点，老地方", ((TextView) chatRow.findViewById(R.id.msg_tag)).getText().toString());
        assertEquals("2", badge(chats, 0));
        View noticeRow = notices.getAdapter().getView(0, null, notices);
        assertEquals("新的好友", ((TextView) noticeRow.findViewById(R.id.msg_name)).getText().toString());
        // The notice's tag is the user_name and the content from the JSON, joined by a space.
        assertEquals("小李 请求加你为好友", ((TextView) noticeRow.findViewById(R.id.msg_tag)).getText().toString());
        assertEquals("1", badge(notices, 0));
        assertEquals("我的(3)", meTab(home));

        shadowOf(chats).performItemClick(0);
        // Opening the conversation shows its 2 messages. The me tab drops to 1, which is the
        // notice still unread.
        ActivityController<PrivateChatActivity> chatController = open(messages, PrivateChatActivity.class);
        PrivateChatActivity chat = chatController.get();
        assertEquals(2, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
        waitFor("the me tab total", () -> meTab(home).equals("我的(1)"));

        chat.findViewById(R.id.chat_back).performClick();
        chatController.pause().stop().destroy();
        // Pausing and resuming the message home clears the conversation's badge, while the notice
        // keeps its 1.
        messagesController.pause().resume();
        waitFor("the read conversation", () -> badge(chats, 0).isEmpty());
        assertEquals("1", badge(notices, 0));
    }

    @Test
    public void aColdStartConnectsTheImSoTheMeTabCountsNoticesAndBackOnHomeTheReadOnesAreGone() throws Exception {
        // User 501 signs out from settings, and a friend request arrives after that.
        signIn("im-home-start");
        HomeActivity before = AppTestSupport.meTabRow(R.id.center_settings);
        open(before, SettingActivity.class).get().findViewById(R.id.setting_logout).performClick();
        TextMessage request = TextMessage.obtain("请求加你为好友");
        request.setExtra(extra("{\"content\":\"请求加你为好友\",\"user_name\":\"小李\"}"));
        receive(Conversation.ConversationType.SYSTEM, "S10001", "S10001", "", request);
        // Signed in with another token, a new home shows 我的 with no count.
        signIn("im-home-other");
        assertEquals("我的", meTab(AppTestSupport.home(R.id.tab_mine_layout).get()));
        // Back on the first token, the home counts the notice that came after sign-out, so it
        // shows 我的(1). A second notice raises this to 2.
        signIn("im-home-start");
        ActivityController<HomeActivity> homeController = AppTestSupport.home(R.id.tab_mine_layout);
        HomeActivity home = homeController.get();
        assertEquals("我的(1)", meTab(home));
        TextMessage guide = TextMessage.obtain("");
        guide.setExtra(extra("{\"content\":\"冬季跑步指南\"}"));
        receive(Conversation.ConversationType.SYSTEM, "S10006", "S10006", "", guide);
        waitFor("the me tab total", () -> meTab(home).equals("我的(2)"));

        home.findViewById(R.id.center_messages).performClick();
        MessageHomeActivity messages = open(home, MessageHomeActivity.class).get();
        // The home is stopped while both notices are opened. restart and resume must then bring
        // its label back to 我的.
        homeController.pause().stop();
        ListView notices = list(messages, 1);
        waitFor("both notices", () -> notices.getAdapter().getCount() == 2);
        shadowOf(notices).performItemClick(0);
        shadowOf(notices).performItemClick(1);
        homeController.restart().resume();
        assertEquals("我的", meTab(home));
    }

    @Test
    public void signedOutTheMessageHomeOffersLoginAndConnectsNothing() throws Exception {
        // With the token cleared, the message home shows the login layout and the IM client stays
        // DISCONNECTED. Its login button must start NewLoginActivity.
        MySharedPreferencesMgr.setString("token", "");
        MessageHomeActivity messages = Robolectric.buildActivity(MessageHomeActivity.class).setup().visible().get();
        assertEquals(View.VISIBLE, messages.findViewById(R.id.layout_nologin).getVisibility());
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());
        messages.findViewById(R.id.btn_login).performClick();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredGroupsConversationOpensItsChatWithTheInputBarAndStaysListed() throws Exception {
        signIn("im-home-group");
        // Group 11, named 晨跑团, is stored before the home is built. A message from 504 in that
        // group then gives one row named [群组]晨跑团.
        DBUtils.getInstance(RuntimeEnvironment.getApplication()).inserOrUpdateGroup("11", "", "晨跑团", "", 1);
        ActivityController<MessageHomeActivity> controller = Robolectric.buildActivity(MessageHomeActivity.class).setup().visible();
        MessageHomeActivity messages = controller.get();
        // Waits for both the connection and the loaded empty state before the group message is
        // sent.
        waitFor("the connection", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        waitFor("the loaded message home", () -> messages.findViewById(R.id.msg_empty).getVisibility() == View.VISIBLE);
        receive(Conversation.ConversationType.GROUP, "11", "504", "阿飞", TextMessage.obtain("今晚七点集合"));
        ListView chats = list(messages, 0);
        waitFor("the group's row", () -> chats.getAdapter().getCount() == 1);
        assertEquals("[群组]晨跑团", ((TextView) chats.getAdapter().getView(0, null, chats).findViewById(R.id.msg_name)).getText().toString());
        shadowOf(chats).performItemClick(0);
        ActivityController<PrivateChatActivity> chatController = open(messages, PrivateChatActivity.class);
        PrivateChatActivity chat = chatController.get();
        // A group chat opened from the list still shows the input bar.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rc_extension).getVisibility());

        // Counts onChanged calls. It is a one-element array so the anonymous observer can
        // increment it.
        int[] reloads = {0};
        chats.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        chat.findViewById(R.id.chat_back).performClick();
        chatController.pause().stop().destroy();
        // Returning from the chat must reload the list at least once and still leave exactly one
        // row.
        controller.pause().resume();
        waitFor("the reloaded list", () -> reloads[0] > 0);
        assertEquals(1, chats.getAdapter().getCount());
    }
}
