/*
 * Drives a group event's page and the screens around it: sign-up, the member list and an official
 * event's poster. It also covers a finished contest's ranking and a group creator publishing a new
 * contest. A fixed 360 by 640 dp xhdpi screen and native graphics give the saved screenshot a
 * stable size. Tests use either a named data folder, or openFirstEventWhoseDetail, which rewrites
 * the event detail in a temporary copy before starting the backend. Either way the backend lands
 * in the shared field that tearDown stops.
 */
package com.welrozo.joggers.activity.group;

import static com.welrozo.joggers.activity.group.GroupsScreens.backend;
import static com.welrozo.joggers.activity.group.GroupsScreens.byText;
import static com.welrozo.joggers.activity.group.GroupsScreens.idle;
import static com.welrozo.joggers.activity.group.GroupsScreens.next;
import static com.welrozo.joggers.activity.group.GroupsScreens.openFirstEvent;
import static com.welrozo.joggers.activity.group.GroupsScreens.openFirstGroup;
import static com.welrozo.joggers.activity.group.GroupsScreens.shot;
import static com.welrozo.joggers.activity.group.GroupsScreens.waitFor;
import static com.welrozo.joggers.activity.group.GroupsScreens.waitForOneEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.StartApp;
import com.welrozo.joggers.activity.GroupsInformationActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupActDetailActivityTest {

    @Rule
    public final TemporaryFolder data = new TemporaryFolder();

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void anEventOfTheGroupIsShownSignedUpForAndListsItsMembers() throws Exception {
        backend = backend("groups");
        final GroupActDetailActivity event = openFirstEvent(2);
        // The title is compared rather than just looked up, so the wait lasts until the detail
        // answer has been bound to the view.
        waitFor(() -> event.findViewById(R.id.act_top_title) != null
                && "周六晨跑".equals(((TextView) event.findViewById(R.id.act_top_title)).getText().toString()));
        assertEquals("湖边", ((TextView) event.findViewById(R.id.top_address_txt)).getText().toString());
        // counts down the days to its start (2030-01-01 00:00 UTC)
        long days = (1893456000L - System.currentTimeMillis() / 1000) / 86400;
        String timer = ((TextView) event.findViewById(R.id.act_top_timer)).getText().toString();
        // Division truncates, so 100.7 days left gives 100. Only the timer's text up to and
        // including 天 is compared. If 天 is missing, indexOf gives -1, the prefix is empty and the
        // assert fails with the full timer text as its message.
        assertEquals(timer, days + "天", timer.substring(0, timer.indexOf('天') + 1));
        TextView signUp = (TextView) event.findViewById(R.id.act_cotroller_btn);
        assertEquals("我要参加", signUp.getText().toString());
        // Saved after the detail has loaded and before sign-up, so the picture shows the
        // not-yet-joined state.
        shot(event, "event");

        signUp.performClick();
        // The sign-up click must produce a handleActivity request for event a1 with type 1.
        BackendStandIn.Request request = backend.awaitRequest("group/handleActivity", 20000);
        assertEquals("a1", request.param("aid"));
        assertEquals("1", request.param("type"));

        // The member area opens the member list, whose title counts the two members in the detail
        // data.
        event.findViewById(R.id.act_top_menber_layout).performClick();
        ActJoinMembersActivity members = next(event, ActJoinMembersActivity.class);
        assertEquals("2人参与", ((TextView) members.findViewById(R.id.txt_title)).getText().toString());
        final ListView list = (ListView) members.findViewById(R.id.act_members_list);
        waitFor(() -> byText(list, "小步") != null);
    }

    @Test
    public void signingUpForAnEventWithNoMembersYetListsTheUser() throws Exception {
        // Pairs of find and replace: joinNum 2 becomes 0 and the joins array is removed, so the
        // event starts with no members.
        final GroupActDetailActivity event = openFirstEventWhoseDetail("\"joinNum\":2,", "\"joinNum\":0,",
                "\"joins\":[{\"uid\":\"7\",\"header\":\"h7\"},{\"uid\":\"8\",\"header\":\"h8\"}],", "");
        waitFor(() -> event.findViewById(R.id.act_cotroller_btn) != null
                && "我要参加".equals(((TextView) event.findViewById(R.id.act_cotroller_btn)).getText().toString()));
        // With no members the count stays hidden until the user signs up.
        assertEquals(View.GONE, event.findViewById(R.id.top_menber_counts).getVisibility());

        event.findViewById(R.id.act_cotroller_btn).performClick();
        final TextView count = (TextView) event.findViewById(R.id.top_menber_counts);
        // After sign-up the count shows 1 and exactly one avatar is added, the user's own.
        waitFor(() -> count.isShown() && "1".equals(count.getText().toString()));
        assertEquals(1, ((ViewGroup) event.findViewById(R.id.top_menber_layout)).getChildCount());
    }

    @Test
    public void tappingThePosterOfAnOfficialEventThatLinksNowhereKeepsThePage() throws Exception {
        // The event becomes type 3 with one banner image and no link, which the test treats as an
        // official event whose poster leads nowhere.
        final GroupActDetailActivity event = openFirstEventWhoseDetail("\"type\":0,", "\"type\":3,\"banner\":[{\"img\":\"p1\"}],");
        waitFor(() -> event.findViewById(R.id.act_top_poster) != null && event.findViewById(R.id.act_top_poster).isShown());

        event.findViewById(R.id.act_top_poster).performClick();
        // GroupsScreens.idle runs the main looper in 50 ms steps, so 300 gives six steps for any
        // reaction to the tap to happen.
        idle(300);
        assertFalse(event.isFinishing());
        // checkActivities(true) was set in the helper, and no activity may have been started by
        // the poster tap.
        assertNull(shadowOf(event).getNextStartedActivity());
    }

    /** The first event's page, its detail on the stand-in's groups data with each text replaced by the one after it. */
    private GroupActDetailActivity openFirstEventWhoseDetail(String... replacements) throws Exception {
        Path from = new File(AppTestSupport.class.getResource("/backend/groups").toURI()).toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path each : (Iterable<Path>) files::iterator) {
                Files.copy(each, data.getRoot().toPath().resolve(from.relativize(each).toString()), REPLACE_EXISTING);
            }
        }
        // Only the event detail file is edited; every other file served is the unchanged copy.
        Path detail = data.getRoot().toPath().resolve("activity/detail.json");
        String text = new String(Files.readAllBytes(detail), "UTF-8");
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(detail, text.getBytes("UTF-8"));
        backend = StartApp.startBackend(data.getRoot());
        AppTestSupport.signIn("tok7", "501");
        // Robolectric then fails any start of an activity not declared in the manifest, as
        // GroupsScreens.backend does for the other tests.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The events tab must list two groups before the first is opened.
        return openFirstEvent(2);
    }

    @Test
    public void aFinishedContestRanksItsMembersUnderTheirColumns() throws Exception {
        backend = backend("events_ended");
        final GroupActDetailActivity event = openFirstEvent(2);
        // Waiting for five ranking rows means the finished contest's rank data has been bound.
        waitFor(() -> event.findViewById(R.id.act_rank_content) != null
                && ((ViewGroup) event.findViewById(R.id.act_rank_content)).getChildCount() == 5);
        assertEquals("运动天数", ((TextView) event.findViewById(R.id.act_rank_top_label1)).getText().toString());
        assertEquals("总成绩", ((TextView) event.findViewById(R.id.act_rank_top_label2)).getText().toString());
        // Row 0 is the top of the ranking: 9 days and 46.70 km under the columns labelled above.
        ViewGroup first = (ViewGroup) ((ViewGroup) event.findViewById(R.id.act_rank_content)).getChildAt(0);
        assertEquals("跑友1", ((TextView) first.findViewById(R.id.rank_item_name)).getText().toString());
        assertEquals("9天", ((TextView) first.findViewById(R.id.rank_item_center)).getText().toString());
        assertEquals("46.70km", ((TextView) first.findViewById(R.id.rank_item_ring)).getText().toString());
        // Besides the list, the page shows the user's own place, 3rd with 7 days.
        assertEquals("我的排名：3", ((TextView) event.findViewById(R.id.act_top_self_number)).getText().toString());
        assertEquals("运动天数", ((TextView) event.findViewById(R.id.act_top_self_label1)).getText().toString());
        assertEquals("7天", ((TextView) event.findViewById(R.id.act_top_self_content1)).getText().toString());
    }

    @Test
    public void theGroupsCreatorPublishesAContestFromTheGroupPage() throws Exception {
        backend = backend("groups");
        GroupsInformationActivity page = openFirstGroup(2);
        waitForOneEvent(page);
        // The add button opens a popup window, and its 发布活动 item leads to the choice of event
        // type.
        page.findViewById(R.id.group_zone_add).performClick();
        byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "发布活动").performClick();
        ChangeActActivity type = next(page, ChangeActActivity.class);
        // This layout is the type that leads to the contest form, LhDetailActivity.
        type.findViewById(R.id.js_layout).performClick();
        final LhDetailActivity form = next(type, LhDetailActivity.class);
        ((EditText) form.findViewById(R.id.act_ed)).setText("十二月百公里挑战");
        // With a title but no start time, submitting is refused with a toast.
        form.findViewById(R.id.layout_title_ok).performClick();
        assertEquals("开始时间不能为空", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.start_layout).performClick();
        // Each date row opens a picker in the form's window, and 确定 accepts its preset date.
        byText(form.getWindow().getDecorView(), "确定").performClick();
        form.findViewById(R.id.end_layout).performClick();
        byText(form.getWindow().getDecorView(), "确定").performClick();
        form.findViewById(R.id.target_layout).performClick();
        ((EditText) form.findViewById(R.id.target_ed)).setText("100");
        form.findViewById(R.id.act_desc_layout).performClick();
        ActDescActivity desc = next(form, ActDescActivity.class);
        ((EditText) desc.findViewById(R.id.question_edit)).setText("一个月跑满一百公里");
        desc.findViewById(R.id.layout_title_ok).performClick();
        // Robolectric does not hand the description screen's result back by itself, so it is
        // delivered to the form here.
        shadowOf(form).receiveResult(desc.getIntent(), shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
        // awaitRequest gives null when no create request is recorded within its wait, so nothing
        // was sent before the final tap.
        assertNull(backend.awaitRequest("activity/create", 100));

        form.findViewById(R.id.layout_title_ok).performClick();
        // The create answer comes on another thread, so the test waits until the form starts the
        // new event's page.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        GroupActDetailActivity created = next(form, GroupActDetailActivity.class);
        // The new page opens on the id from the create answer, a9.
        assertEquals("a9", created.getIntent().getStringExtra("act_id"));
        BackendStandIn.Request request = backend.awaitRequest("activity/create", 0);
        assertEquals("十二月百公里挑战", request.param("title"));
        assertEquals("100", request.param("target"));
        assertEquals("1", request.param("type"));
        // Type 1 and group 11 come from the contest choice and from the group the form was opened
        // from.
        assertEquals("11", request.param("gid"));
    }
}
