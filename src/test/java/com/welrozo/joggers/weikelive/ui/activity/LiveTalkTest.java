/*
 * Robolectric tests of the live talk screens, reached from the home screen's community tab: the
 * talk list, a talk's chat room, its wall, the detail page of a talk not yet joined, and the
 * notices list. setUp signs in against a backend started from a named data set, and tearDown stops
 * it. Tests that need a listener stop that backend and sign in again before opening any screen.
 * Each screen is reached by clicking, and the started activity is then picked up with next.
 * Results are checked on the views and on the requests the backend recorded.
 */
package com.welrozo.joggers.weikelive.ui.activity;

import static com.welrozo.joggers.activity.msg.ImTestSupport.extra;
import static com.welrozo.joggers.activity.msg.ImTestSupport.next;
import static com.welrozo.joggers.activity.msg.ImTestSupport.open;
import static com.welrozo.joggers.activity.msg.ImTestSupport.receive;
import static com.welrozo.joggers.activity.msg.ImTestSupport.signInWith;
import static com.welrozo.joggers.activity.msg.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.WebActivity;

import io.rong.imkit.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiveTalkTest {

    /**
     * Tests that sign in again as a listener reassign this field, so tearDown stops whichever
     * backend was assigned last.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = signInWith("live", "im-live");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Searches the view tree depth-first and pre-order for the first TextView whose text equals
     * the given string exactly, and returns null when none matches. For a view that is not a
     * group, the loop ends at once because its condition rechecks instanceof ViewGroup.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Asks the adapter for a fresh row, passing no recycled view, so the row reflects the
     * adapter's current data but is not the view on screen. Clicks on it reach whatever listeners
     * getView sets. When the list has headers, the position counts them.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theSpeakerOpensTheTalkFromTheListSeesAndLikesItsMessagesTalksMutesAListenerAndOpensTheWall() throws Exception {
        LiveListActivity talks = openTalkList();
        ListView talkList = (ListView) talks.findViewById(R.id.live_list);
        // The cast relies on the adapter being a HeaderViewListAdapter, so the wrapped adapter's
        // count covers the talks alone, without header rows; this data set holds exactly one talk.
        waitFor("the talk list", () -> ((HeaderViewListAdapter) talkList.getAdapter()).getWrappedAdapter().getCount() == 1);
        assertEquals("冬季跑步怎么练", ((TextView) row(talkList, talkList.getHeaderViewsCount()).findViewById(R.id.item_livetitle))
                .getText().toString());
        // Item positions include header rows: with one header, position 1 is the first talk.
        shadowOf(talkList).performItemClick(talkList.getHeaderViewsCount());

        ChatConversationActivity room = next(talks, ChatConversationActivity.class);
        ListView messages = (ListView) room.findViewById(R.id.wk_msg_list);
        waitFor("the talk's history", () -> messages.getAdapter().getCount() == 1);
        assertEquals("冬季跑步怎么练", ((TextView) room.findViewById(R.id.text_title)).getText().toString());
        // This user gets the speaker's input bar; the listener tests check the audience bar
        // instead.
        assertEquals(View.VISIBLE, room.findViewById(R.id.speaker_input_layout).getVisibility());

        TextMessage question = TextMessage.obtain("配速怎么定");
        // Delivers a message to chat room 88 from user 505; the mute request further down must
        // name this same id.
        receive(Conversation.ConversationType.CHATROOM, "88", "505", "阿珍", question);
        waitFor("the listener's message", () -> messages.getAdapter().getCount() == 2);

        // Row 0 is the history message, and its like must send an addLight request carrying imId
        // im-q1.
        row(messages, 0).findViewById(R.id.wk_like_layout).performClick();
        assertEquals("im-q1", backend.awaitRequest("live_interface/addLight", 20000).param("imId"));
        // row is called again on each check because each call binds a new view from the adapter's
        // current data.
        waitFor("the like", () -> "1人喜欢".equals(((TextView) row(messages, 0).findViewById(R.id.wk_likenum)).getText().toString()));

        // The extension's children are reached by index: child 1 is cast to the text field and
        // child 4 is clicked as the send control, so reordering the extension's children breaks
        // both.
        RongExtension bar = (RongExtension) room.findViewById(R.id.rc_extension);
        ((EditText) bar.getChildAt(1)).setText("先热身十分钟");
        bar.getChildAt(4).performClick();
        // Three rows now: the history message, the listener's message and the speaker's own.
        waitFor("the speaker's message", () -> messages.getAdapter().getCount() == 3);
        assertEquals("先热身十分钟", backend.awaitRequest("live_interface/addUserMsg", 20000).param("content"));
        assertEquals("先热身十分钟", ((TextView) row(messages, 2).findViewById(R.id.wk_msg_text)).getText().toString());

        // Long-pressing the listener's avatar in row 1 opens a popup window, and the option pop_15
        // is clicked on the latest popup the application shadow recorded.
        row(messages, 1).findViewById(R.id.wk_head).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_15).performClick();
        BackendStandIn.Request mute = backend.awaitRequest("live_interface/addGagUser", 20000);
        // gagUid must be 505, the sender id passed to receive above.
        assertEquals("505", mute.param("gagUid"));
        assertEquals("43200", mute.param("minute"));

        room.findViewById(R.id.wk_msg_towall_layout).performClick();
        LiveWallActivity wall = next(room, LiveWallActivity.class);
        ListView wallList = (ListView) wall.findViewById(R.id.wk_msg_list);
        waitFor("the wall", () -> wallList.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, wall.findViewById(R.id.speaker_input_layout).getVisibility());
    }

    /** From the community tab's live card to the talk list. */
    private static LiveListActivity openTalkList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.tab_youdao_layout).performClick();
        View root = home.getWindow().getDecorView();
        // Each poll scrolls the feed 200 px so that the live card's row gets bound; rv_main can
        // still be missing right after the tab click, hence the null check.
        waitFor("the live talks on the community tab", () -> {
            RecyclerView community = (RecyclerView) home.findViewById(R.id.rv_main);
            if (community != null) {
                community.scrollBy(0, 200);
            }
            return withText(root, "有态度的微课直播") != null;
        });
        ((View) withText(root, "有态度的微课直播").getParent()).findViewById(R.id.tv_more).performClick();
        return next(home, LiveListActivity.class);
    }

    /** From the community tab's live card to the talk list, then the talk in the given row (a joined one opens its room). */
    private static <T extends Activity> T openTalk(int row, Class<T> screen) throws Exception {
        LiveListActivity talks = openTalkList();
        ListView talkList = (ListView) talks.findViewById(R.id.live_list);
        // The wait asks for more than row talks, so the requested row exists before it is clicked.
        waitFor("the talk list", () -> ((HeaderViewListAdapter) talkList.getAdapter()).getWrappedAdapter().getCount() > row);
        shadowOf(talkList).performItemClick(talkList.getHeaderViewsCount() + row);
        return next(talks, screen);
    }

    @Test
    public void aQuestionTheServerAnswersWithAnErrorPageIsRefusedInTheRoomAndOnTheWall() throws Exception {
        // The default backend is stopped first so that only the listener's backend answers;
        // tearDown then stops the new one.
        backend.stop();
        backend = signInWith("live_listener", "im-live");
        ChatConversationActivity room = openTalk(0, ChatConversationActivity.class);
        ListView messages = (ListView) room.findViewById(R.id.wk_msg_list);
        waitFor("the talk's history", () -> messages.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, room.findViewById(R.id.audience_input_layout).getVisibility());

        // Opens the audience editor, switches it to asking, then sends. The send must make a
        // getUserCanQues request, and the room must then show the refusal toast.
        room.findViewById(R.id.input_toedit_text).performClick();
        room.findViewById(R.id.input_isask_btn).performClick();
        ((EditText) room.findViewById(R.id.input_edittext)).setText("配速怎么定");
        room.findViewById(R.id.input_send_btn).performClick();
        assertNotNull(backend.awaitRequest("live_interface/getUserCanQues", 20000));
        waitFor("the refusal in the room", () -> "不可提问".equals(ShadowToast.getTextOfLatestToast()));

        room.findViewById(R.id.button_menu).performClick();
        LiveWallActivity wall = next(room, LiveWallActivity.class);
        // Clears the room's toast so that the wall's wait cannot pass on the earlier one.
        ShadowToast.reset();
        ((EditText) wall.findViewById(R.id.input_edittext)).setText("配速怎么定");
        wall.findViewById(R.id.input_send_btn).performClick();
        waitFor("the refusal on the wall", () -> "不可提问".equals(ShadowToast.getTextOfLatestToast()));
        // One check per screen: the room's send and the wall's send make one getUserCanQues
        // request each, two in all.
        assertEquals(2, backend.requests().stream().filter(r -> r.path.equals("live_interface/getUserCanQues")).count());
    }

    @Test
    public void aQuestionThatCarriesNoSenderInfoIsShownInTheRoomAndOnTheWall() throws Exception {
        ChatConversationActivity room = openTalk(0, ChatConversationActivity.class);
        ListView messages = (ListView) room.findViewById(R.id.wk_msg_list);
        waitFor("the talk's history", () -> messages.getAdapter().getCount() == 1);
        room.findViewById(R.id.wk_msg_towall_layout).performClick();
        LiveWallActivity wall = next(room, LiveWallActivity.class);
        ListView wallList = (ListView) wall.findViewById(R.id.wk_msg_list);
        waitFor("the wall's history", () -> wallList.getAdapter().getCount() == 1);

        TextMessage question = TextMessage.obtain("雨天怎么跑");
        question.setExtra(extra("{\"type\":1,\"msg_type\":1}"));
        // The message is built by hand with only a sender id and passed straight to
        // RongIMClient.receive, which must report true; the receive helper used elsewhere also
        // takes a sender name.
        Message message = Message.obtain("88", Conversation.ConversationType.CHATROOM, question);
        message.setSenderUserId("506");
        assertTrue(RongIMClient.getInstance().receive(message));
        // Both lists go from 1 row to 2, and the room's new row shows a prefix before the question
        // text.
        waitFor("the question on the wall", () -> wallList.getAdapter().getCount() == 2);
        waitFor("the question in the room", () -> messages.getAdapter().getCount() == 2);
        assertEquals("问 雨天怎么跑", ((TextView) row(messages, 1).findViewById(R.id.wk_msg_text)).getText().toString());
    }

    @Test
    public void aWallClosedByItsBackButtonTakesNoMoreOfTheTalksMessages() throws Exception {
        ChatConversationActivity room = openTalk(0, ChatConversationActivity.class);
        ListView messages = (ListView) room.findViewById(R.id.wk_msg_list);
        waitFor("the talk's history", () -> messages.getAdapter().getCount() == 1);
        room.findViewById(R.id.wk_msg_towall_layout).performClick();
        // open returns the controller, so after the back button the test can drive the wall
        // through pause, stop and destroy.
        ActivityController<LiveWallActivity> wall = open(room, LiveWallActivity.class);
        // The wall's own message cache is read rather than its adapter, so the last check sees
        // whether the destroyed wall still takes messages.
        waitFor("the wall's history", () -> wall.get().getViewCache().liveMsgList.size() == 1);
        wall.get().findViewById(R.id.button_back).performClick();
        wall.pause().stop().destroy();

        TextMessage question = TextMessage.obtain("雨天怎么跑");
        question.setExtra(extra("{\"type\":1,\"msg_type\":1}"));
        receive(Conversation.ConversationType.CHATROOM, "88", "506", "阿强", question);
        waitFor("the question in the room", () -> messages.getAdapter().getCount() == 2);
        // The room gained the question (2 rows), while the closed wall's cache stays at its single
        // history message.
        assertEquals(1, wall.get().getViewCache().liveMsgList.size());
    }

    @Test
    public void joiningATalkThatTheServerAnswersWithAnErrorPageSaysSoAndStaysOnTheTalk() throws Exception {
        backend.stop();
        backend = signInWith("live_listener", "im-live");
        // Row 1 is a talk this listener has not joined, so it opens the detail page instead of the
        // room.
        LiveDetailActivity talk = openTalk(1, LiveDetailActivity.class);
        // The wait is on the join button having a click listener, so the click happens only after
        // one is set.
        waitFor("the talk", () -> talk.findViewById(R.id.livedetail_join_btn).hasOnClickListeners());
        talk.findViewById(R.id.livedetail_join_btn).performClick();
        assertNotNull(backend.awaitRequest("live_interface/addUserToChatroom", 20000));
        // String.valueOf turns a missing toast text into the string "null", so the check returns
        // false while waiting instead of throwing.
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("参与失败"));
        assertFalse(talk.isFinishing());
    }

    @Test
    public void questionsThatArriveAfterTheTalkEndedShowOneAfterTheOther() throws Exception {
        backend.stop();
        backend = signInWith("live_listener", "im-live");
        ChatConversationActivity room = openTalk(0, ChatConversationActivity.class);
        ListView messages = (ListView) room.findViewById(R.id.wk_msg_list);
        waitFor("the talk's history", () -> messages.getAdapter().getCount() == 1);
        room.findViewById(R.id.button_menu).performClick();
        LiveWallActivity wall = next(room, LiveWallActivity.class);
        ListView wallList = (ListView) wall.findViewById(R.id.wk_msg_list);
        // the wall's own answer is in before the questions come, so none lands while the clock runs
        waitFor("the wall's history", () -> wallList.getAdapter().getCount() == 1);
        View banner = room.findViewById(R.id.wk_chat_ask_layout);
        TextView question = (TextView) room.findViewById(R.id.wk_chat_askcontent);

        TextMessage first = TextMessage.obtain("雨天怎么跑");
        first.setExtra(extra("{\"type\":1,\"msg_type\":1}"));
        receive(Conversation.ConversationType.CHATROOM, "88", "505", "阿珍", first);
        // The first question goes straight into the banner; it is checked with no looper idling.
        assertEquals("雨天怎么跑", question.getText().toString());
        TextMessage end = TextMessage.obtain("");
        end.setExtra(extra("{\"type\":1,\"msg_type\":6}"));
        receive(Conversation.ConversationType.CHATROOM, "88", "504", "阿飞", end);
        // The status text changes as soon as the end message arrives.
        assertEquals("已结束", ((TextView) room.findViewById(R.id.tv_live_status)).getText().toString());
        TextMessage second = TextMessage.obtain("越野鞋怎么选");
        second.setExtra(extra("{\"type\":1,\"msg_type\":1}"));
        // The second question arrives while the first still holds the banner.
        receive(Conversation.ConversationType.CHATROOM, "88", "506", "阿强", second);

        // idleFor moves the main looper's clock on and runs the tasks that fall due. Trace: at 5 s
        // the banner shows the second question, at 10 s it is hidden, and at 15 s the list holds 3
        // rows, the history row and two more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("越野鞋怎么选", question.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, messages.getAdapter().getCount());
    }

    @Test
    public void theTalkNoticesLinkOpensAnEmptyListWhenTheServerSendsNone() throws Exception {
        backend.stop();
        backend = signInWith("live_listener", "im-live");
        // WebActivity is built with a url extra in the app's own scheme, and the screen it starts
        // is picked up as MsgListActivity.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "joggers://liveMsgList"))
                .setup().get();
        MsgListActivity notices = next(page, MsgListActivity.class);
        assertNotNull(backend.awaitRequest("live_interface/getMsgList", 20000));
        // 20 rounds of a 50 ms real sleep and a main-looper idle give about 1000 ms for a
        // background answer to be posted and run.
        for (int i = 0; i < 20; i++) {
            // the answer reaches the screen within a second
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The wrapped adapter's count leaves out header rows; the empty answer must give zero rows
        // and a screen that is not finishing.
        assertEquals(0, ((HeaderViewListAdapter) ((ListView) notices.findViewById(R.id.live_list)).getAdapter()).getWrappedAdapter().getCount());
        assertFalse(notices.isFinishing());
    }
}
