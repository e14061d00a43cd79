/*
 * Tests for a group's page and the host-transfer list. Rendering uses native graphics on a fixed
 * 360x640 dp xhdpi screen, so the screenshots taken by shot() are made at one size. Each test
 * starts the "groups" backend and opens the events tab. It waits for the two joined groups to be
 * laid out and taps the first one. The first test visits every tab in turn, while the second opens
 * the transfer list from the info tab's popup.
 */
package com.welrozo.joggers.activity;

import static com.welrozo.joggers.activity.group.GroupsScreens.backend;
import static com.welrozo.joggers.activity.group.GroupsScreens.eventsTab;
import static com.welrozo.joggers.activity.group.GroupsScreens.next;
import static com.welrozo.joggers.activity.group.GroupsScreens.shot;
import static com.welrozo.joggers.activity.group.GroupsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.dialog.TXLDialog;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.group.ChangeGroupUsersActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupsInformationActivityTest {

    /**
     * Set at the start of every test so that tearDown can stop it.
     */
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns -1 while the view is absent or its adapter is not set yet, so a waitFor can poll
     * tabs whose lists are added later. The view passed in must be a ListView.
     */
    private static int count(android.view.View list) {
        return list == null || ((ListView) list).getAdapter() == null ? -1 : ((ListView) list).getAdapter().getCount();
    }

    @Test
    public void aGroupsPageShowsItsPostsNotesRankingsInformationAndMembers() throws Exception {
        backend = backend("groups");
        final HomeActivity home = eventsTab();
        final ListView mine = (ListView) home.findViewById(R.id.groups_list);
        // The rows must be laid out as children as well as counted, because the tap passes
        // getChildAt(0).
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 2 && mine.getChildCount() == 2);
        shot(home, "tab");
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        final GroupsInformationActivity page = next(home, GroupsInformationActivity.class);

        // posts: the group's event on top, then its posts
        final ListView posts = (ListView) page.findViewById(R.id.group_zone_list);
        // The test waits for at least 4 entries before reading the event and post-count headers.
        waitFor(() -> posts.getAdapter().getCount() >= 4);
        assertEquals("周六晨跑", ((TextView) page.findViewById(R.id.item_activity_name)).getText().toString());
        assertEquals("2条动态", ((TextView) page.findViewById(R.id.group_post_top)).getText().toString());
        shot(page, "group");

        page.findViewById(R.id.tab_rb_note).performClick();
        // The notes tab's list is added only after the tab is chosen, so count() returns -1 until
        // then.
        waitFor(() -> count(page.findViewById(R.id.group_list)) == 2);
        assertEquals("今天群里跑了15.5公里", ((TextView) page.findViewById(R.id.group_sign)).getText().toString());

        page.findViewById(R.id.tab_rb_record).performClick();
        waitFor(() -> count(page.findViewById(R.id.target_list)) == 2);
        // group_total is looked up from the rankings list's root view, where the progress text
        // 62.5% is shown.
        assertEquals("62.5%", ((TextView) page.findViewById(R.id.target_list).getRootView().findViewById(R.id.group_total)).getText().toString());

        page.findViewById(R.id.tab_rb_info).performClick();
        waitFor(() -> page.findViewById(R.id.groups_title) != null
                && "晨跑团".equals(((TextView) page.findViewById(R.id.groups_title)).getText().toString()));
        // The info tab shows a member count of 8 from the group data.
        assertEquals("8", ((TextView) page.findViewById(R.id.user_count)).getText().toString());
        page.findViewById(R.id.groups_users).performClick();
        GroupsUsersActivity members = next(page, GroupsUsersActivity.class);
        final ListView users = (ListView) members.findViewById(R.id.users_list);
        // The members screen lists 6 rows and asks for them with the group's id 11.
        waitFor(() -> users.getAdapter().getCount() == 6);
        assertEquals("11", backend.awaitRequest("group/groupUsers", 0).param("gid"));
    }

    @Test
    public void theHostsTransferListTakesATapOnASectionTitleWithoutAPrompt() throws Exception {
        backend = backend("groups");
        final HomeActivity home = eventsTab();
        final ListView mine = (ListView) home.findViewById(R.id.groups_list);
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 2 && mine.getChildCount() == 2);
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        final GroupsInformationActivity page = next(home, GroupsInformationActivity.class);
        page.findViewById(R.id.tab_rb_info).performClick();
        waitFor(() -> page.findViewById(R.id.groups_title) != null
                && "晨跑团".equals(((TextView) page.findViewById(R.id.groups_title)).getText().toString()));
        page.findViewById(R.id.title_more).performClick();
        // The popup from title_more holds the transfer item, which opens ChangeGroupUsersActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.groups_pop_transe).performClick();
        ChangeGroupUsersActivity transfer = next(page, ChangeGroupUsersActivity.class);
        final ListView users = (ListView) transfer.findViewById(R.id.user_list);
        // All 4 entries must be laid out before the first child is read.
        waitFor(() -> users.getAdapter().getCount() == 4 && users.getChildCount() == 4);
        ((ViewGroup) users.getChildAt(0)).getChildAt(0).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof TXLDialog);
    }
}
