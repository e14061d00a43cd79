/*
 * Tests for joining a group, inviting a friend into it, and leaving it. The "groups_new" data set
 * serves a user who is not yet a member, and "groups" serves one who is. Friends are seeded
 * through DBUtils before the invite screens read them. openRecommendedGroup reaches a group's
 * introduction from the 推荐 tab. Each test keeps the backend in a field so that tearDown can stop
 * it.
 */
package com.welrozo.joggers.activity;

import static com.welrozo.joggers.activity.group.GroupsScreens.backend;
import static com.welrozo.joggers.activity.group.GroupsScreens.eventsTab;
import static com.welrozo.joggers.activity.group.GroupsScreens.next;
import static com.welrozo.joggers.activity.group.GroupsScreens.openFirstGroup;
import static com.welrozo.joggers.activity.group.GroupsScreens.openManager;
import static com.welrozo.joggers.activity.group.GroupsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.store.PrefsStore;

import backend.BackendStandIn;

import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.utils.DBUtils;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.group.ApplyGroupAuthActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupsIntroductionActivityTest {

    /**
     * Set at the start of every test so that tearDown can stop it.
     */
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aNewUserAsksToJoinAGroupWithAReason() throws Exception {
        // A user who is not a member sees the apply bar, and the invite bar stays hidden.
        backend = backend("groups_new");
        final GroupsIntroductionActivity intro = openRecommendedGroup();
        waitFor(() -> "晨跑团".equals(((TextView) intro.findViewById(R.id.groups_title)).getText().toString()));
        assertEquals(View.VISIBLE, intro.findViewById(R.id.ll_apply).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.ll_invite).getVisibility());

        intro.findViewById(R.id.btn_apply).performClick();
        final ApplyGroupAuthActivity apply = next(intro, ApplyGroupAuthActivity.class);
        // Saving with the reason still empty only shows a toast. No applyGroup request arrives
        // within the 300 wait.
        apply.findViewById(R.id.tv_save).performClick();
        assertEquals("请确认填写了申请理由", ShadowToast.getTextOfLatestToast());
        assertNull(backend.awaitRequest("group/applyGroup", 300));

        ((EditText) apply.findViewById(R.id.my_usersignature)).setText("住在附近，想一起晨跑");
        apply.findViewById(R.id.tv_save).performClick();
        waitFor(apply::isFinishing);
        BackendStandIn.Request request = backend.awaitRequest("group/applyGroup", 0);
        // The application goes to group 21, the recommended group, and carries the typed reason.
        assertEquals("21", request.param("gid"));
        assertEquals("住在附近，想一起晨跑", request.param("reason"));
    }

    @Test
    public void aMemberInvitesAFriendIntoTheGroup() throws Exception {
        backend = backend("groups");
        FriendsListEntity friend = new FriendsListEntity();
        friend.uid = 88;
        friend.nickname = "跑友八八";
        friend.header = "h88";
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        // Stored friends are cleared before the single friend is saved, so the invite list has
        // exactly one row.
        db.deleteAllFriends(0);
        db.saveMy2Friends(Arrays.asList(friend));
        final GroupsInformationActivity page = openFirstGroup(2);
        GroupsManagerActivity manager = openManager(page);
        manager.findViewById(R.id.invite_friend).performClick();
        GroupsInviteActivity invite = next(manager, GroupsInviteActivity.class);
        invite.findViewById(R.id.invite_friend).performClick();
        final GroupsInviteFriendActivity friends = next(invite, GroupsInviteFriendActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.list_friend);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Choosing a friend shows the ll_add bar before the invite is sent.
        assertEquals(View.VISIBLE, friends.findViewById(R.id.ll_add).getVisibility());
        friends.findViewById(R.id.layout_title_ok).performClick();
        waitFor(friends::isFinishing);
        BackendStandIn.Request request = backend.awaitRequest("group/inviteFriends", 0);
        assertEquals("11", request.param("gid"));
        // Invitees are sent as a JSON array of uid strings, so friend 88 becomes ["88"].
        assertEquals("[\"88\"]", request.param("invitee"));
    }

    @Test
    public void leavingAGroupWithPushOnBeforeAnyGroupSwitchWasSaved() throws Exception {
        backend = backend("groups_new");
        // push_all is stored as "1" while no per-group push switch has been saved. Leaving through
        // title_gohome must still send setPush for user 501.
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).saveString("push_all", "1");
        final GroupsIntroductionActivity intro = openRecommendedGroup();
        intro.findViewById(R.id.title_gohome).performClick();
        waitFor(intro::isFinishing);
        assertEquals("501", backend.awaitRequest("user/setPush", 0).param("uid"));
    }

    @Test
    public void aFriendWithNoAvatarIsChosenForTheGroup() throws Exception {
        backend = backend("groups");
        // This friend has no header set, only a uid and a nickname.
        FriendsListEntity friend = new FriendsListEntity();
        friend.uid = 89;
        friend.nickname = "跑友八九";
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        db.deleteAllFriends(0);
        db.saveMy2Friends(Arrays.asList(friend));
        GroupsManagerActivity manager = openManager(openFirstGroup(2));
        manager.findViewById(R.id.invite_friend).performClick();
        GroupsInviteActivity invite = next(manager, GroupsInviteActivity.class);
        invite.findViewById(R.id.invite_friend).performClick();
        GroupsInviteFriendActivity friends = next(invite, GroupsInviteFriendActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.list_friend);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Choosing the friend with no avatar still shows the ll_add bar.
        assertEquals(View.VISIBLE, friends.findViewById(R.id.ll_add).getVisibility());
    }

    /** Opens the first recommended group from the events tab's 推荐 page. */
    private static GroupsIntroductionActivity openRecommendedGroup() throws Exception {
        HomeActivity home = eventsTab();
        home.findViewById(R.id.tab_recommend).performClick();
        final ListView recommended = (ListView) home.findViewById(R.id.list_view);
        // The list has two header views, so at least 4 children means at least two group rows.
        // Position 2 is then the first group after the headers.
        waitFor(() -> recommended.getHeaderViewsCount() == 2 && recommended.getChildCount() >= 4);
        recommended.performItemClick(recommended.getChildAt(2), 2, 0);
        return next(home, GroupsIntroductionActivity.class);
    }
}
