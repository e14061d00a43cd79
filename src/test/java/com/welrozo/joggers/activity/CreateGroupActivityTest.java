package com.welrozo.joggers.activity;

import static com.welrozo.joggers.activity.group.GroupsScreens.backend;
import static com.welrozo.joggers.activity.group.GroupsScreens.eventsTab;
import static com.welrozo.joggers.activity.group.GroupsScreens.next;
import static com.welrozo.joggers.activity.group.GroupsScreens.openFirstGroup;
import static com.welrozo.joggers.activity.group.GroupsScreens.openManager;
import static com.welrozo.joggers.activity.group.GroupsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStandIn;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.group.AuthGroupActivity;
import com.welrozo.joggers.activity.group.MyGroupTargetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {

    /**
     * Set by every test, directly or through openCertificationPage, before tearDown stops it.
     */
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aGroupIsCreatedFromThePlusMenuAndAnEmptyNameIsRefused() throws Exception {
        backend = backend("groups");
        HomeActivity home = eventsTab();
        // Tapping the title's right-hand button opens the plus popup. The child at index 2 of its
        // item container leads to CreateGroupActivity.
        home.findViewById(R.id.layout_title_gother).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.plus_menu_items)).getChildAt(2).performClick();
        final CreateGroupActivity create = next(home, CreateGroupActivity.class);

        // With the name field still empty, tapping finish only shows a toast. awaitRequest with a
        // 300 wait then returns null, because no createGroup request was recorded.
        create.findViewById(R.id.layout_title_finish).performClick();
        assertEquals("群组名称不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull(backend.awaitRequest("group/createGroup", 300));

        ((EditText) create.findViewById(R.id.ed_group_name)).setText("夜跑团");
        ((EditText) create.findViewById(R.id.ed_declaration_name)).setText("下班一起跑");
        create.findViewById(R.id.layout_title_finish).performClick();
        // The screen finishes once the create call has been handled, so a zero wait is enough to
        // read the request it sent.
        waitFor(create::isFinishing);
        BackendStandIn.Request request = backend.awaitRequest("group/createGroup", 0);
        assertEquals("夜跑团", request.param("name"));
        assertEquals("下班一起跑", request.param("slogan"));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCreatorEditsTheGroupFromItsPageAndOpensItsCertification() throws Exception {
        backend = backend("groups");
        final GroupsInformationActivity page = openFirstGroup(2);
        GroupsManagerActivity manager = openManager(page);

        manager.findViewById(R.id.edit_info).performClick();
        final GroupsEditInfoActivity edit = next(manager, GroupsEditInfoActivity.class);
        // The edit screen opens already filled with the group's name from the backend data.
        assertEquals("晨跑团", ((TextView) edit.findViewById(R.id.groups_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.groups_declaration)).setText("每天早起跑步");
        edit.findViewById(R.id.layout_title_ok).performClick();
        waitFor(edit::isFinishing);
        BackendStandIn.Request request = backend.awaitRequest("group/editGroup", 0);
        // The edit is sent for group id 11, the first group in the "groups" data, together with
        // the new slogan.
        assertEquals("11", request.param("gid"));
        assertEquals("每天早起跑步", request.param("slogan"));

        // Tapping the page's title area opens the certification screen, whose title text is
        // checked.
        page.findViewById(R.id.title_layout).performClick();
        AuthGroupActivity auth = next(page, AuthGroupActivity.class);
        assertEquals("跑团认证", ((TextView) auth.findViewById(R.id.layout_title_text)).getText().toString());

        // the month's targets: from the notes tab
        page.findViewById(R.id.tab_rb_note).performClick();
        // The notes tab's views are added after the tab is chosen, so the test waits for
        // go_alltalk to exist before tapping it.
        waitFor(() -> page.findViewById(R.id.go_alltalk) != null);
        page.findViewById(R.id.go_alltalk).performClick();
        final MyGroupTargetActivity targets = next(page, MyGroupTargetActivity.class);
        // The targets screen shows 500.00 only after its data arrives, so the test polls the text.
        waitFor(() -> "500.00".equals(((TextView) targets.findViewById(R.id.centre_groups_target)).getText().toString()));
        targets.findViewById(R.id.layout_title_gother).performClick();
        final GroupsTargetSetActivity set = next(targets, GroupsTargetSetActivity.class);
        ((EditText) set.findViewById(R.id.personal_edit)).setText("80");
        set.findViewById(R.id.layout_title_ok).performClick();
        waitFor(set::isFinishing);
        // The personal target typed on the set screen is sent as UTarget.
        assertEquals("80", backend.awaitRequest("group/setTarget", 0).param("UTarget"));
    }

    @Test
    public void aVideoOnTheCertificationPagePlaysFullScreen() throws Exception {
        AuthGroupActivity auth = openCertificationPage();

        View video = new View(auth);
        // onShowCustomView is called directly with a plain View and a no-op callback, as the
        // WebView would do when a video asks for full screen.
        shadowOf((WebView) auth.findViewById(R.id.my_act_web)).getWebChromeClient().onShowCustomView(video, () -> { });
        // The client must move the view into my_act_video_layout and make that container visible.
        assertEquals(auth.findViewById(R.id.my_act_video_layout), video.getParent());
        assertEquals(View.VISIBLE, ((View) video.getParent()).getVisibility());
        auth.finish();
    }

    @Test
    public void deletingAnImageOnTheCertificationPageBeforeAnyUploadKeepsThePageOpen() throws Exception {
        AuthGroupActivity auth = openCertificationPage();

        WebView web = (WebView) auth.findViewById(R.id.my_act_web);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "joggers://deImg/0"));
        auth.finish();
    }

    /** The first group's certification page, opened from its info tab. */
    private AuthGroupActivity openCertificationPage() throws Exception {
        backend = backend("groups");
        final GroupsInformationActivity page = openFirstGroup(2);
        page.findViewById(R.id.tab_rb_info).performClick();
        // The info tab's manager layout must exist and be shown before the title tap opens the
        // certification page.
        waitFor(() -> page.findViewById(R.id.layout_manager) != null && page.findViewById(R.id.layout_manager).isShown());
        page.findViewById(R.id.title_layout).performClick();
        return next(page, AuthGroupActivity.class);
    }
}
