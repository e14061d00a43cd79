/*
 * Robolectric tests of another runner's CenterActivity page, driven through MeTab helpers and the
 * backend MeTab owns. The first test reaches the page from the friends list. It checks the name,
 * the uid sent for the page's info, the default run-record tab, the switch to the honor tab, a
 * friend request and a like. The second test opens the page signed out. The friend button sends it
 * to NewLoginActivity; after it signs in and the login result is fed back, a second tap sends the
 * friend request.
 */
package com.welrozo.joggers.centerpage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.account.MeTab;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.MyFriendsActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.jalrabex.utils.HuRunUtils;
import com.welrozo.joggers.centerpage.ui.fragment.UserCenterHonorFragment;
import com.welrozo.joggers.centerpage.ui.fragment.UserCenterRunRecordFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherRunnerPageTest {

    private MeTab meTab;

    @After
    public void tearDown() {
        // Each test assigns meTab itself, and it is stopped after every test so its backend does
        // not run on into the next one.
        meTab.stop();
    }

    @Test
    public void aFriendsPageShowsTheRunnerItsTabsAndTakesAFriendRequestAndALike() throws Exception {
        // Unlike the second test, this one starts with the token tk-501, so the friend button
        // sends its request without a login step.
        meTab = new MeTab("runner", "tk-501");
        MyFriendsActivity friends = meTab.openRow(R.id.center_friends, MyFriendsActivity.class);
        final ListView list = (ListView) friends.findViewById(R.id.list_view);
        MeTab.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position and id 1 pick the second row; getView builds a fresh row view for the click
        // rather than reading a laid-out child.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        final CenterActivity page = MeTab.next(friends, CenterActivity.class);
        final TextView name = (TextView) page.findViewById(R.id.center_userName);
        MeTab.waitUntil(() -> name.getText().length() > 0);
        assertEquals("阿明", name.getText().toString());
        // uid 502 ties the loaded page to the tapped row; the same uid is expected again for the
        // friend request below.
        assertEquals("502", meTab.backend.awaitRequest("user/getUserCenterInfo", 0).param("uid"));
        // Before any tab is touched, the page opens on rb_2 with the run-record fragment in
        // fragment_container.
        assertTrue(((RadioButton) page.findViewById(R.id.group_rb_2)).isChecked());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UserCenterRunRecordFragment);

        MeTab.click(page, R.id.group_rb_3);
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UserCenterHonorFragment);

        final TextView friendButton = (TextView) page.findViewById(R.id.txt_center_addfriend);
        assertEquals("加好友", friendButton.getText().toString());
        MeTab.click(page, R.id.txt_center_addfriend);
        // The button text changes only once the request has been answered, so the test waits
        // rather than asserting right after the click.
        MeTab.waitUntil(() -> "待验证".equals(friendButton.getText().toString()));
        assertEquals("502", meTab.backend.awaitRequest("user/requestAddFriend", 0).param("uid"));

        final TextView likes = (TextView) page.findViewById(R.id.txt_center_zan);
        // The tap goes to layout_center_zan, but the count is read from txt_center_zan inside it;
        // the wait ends when that count reads 6.
        MeTab.click(page, R.id.layout_center_zan);
        MeTab.waitUntil(() -> "6".equals(likes.getText().toString()));
    }

    @Test
    public void afterLoggingInFromTheRunnersPageAFriendRequestNoLongerAsksForTheLogin() throws Exception {
        meTab = new MeTab("runner", "");
        HomeActivity home = meTab.open();
        // The page is opened directly for uid 502 from home, without the friends list.
        HuRunUtils.toOtherCenter("502", home);
        final CenterActivity page = MeTab.next(home, CenterActivity.class);
        final TextView friendButton = (TextView) page.findViewById(R.id.txt_center_addfriend);
        final TextView name = (TextView) page.findViewById(R.id.center_userName);
        // Waiting for the name ensures the runner has loaded before the button is tapped.
        MeTab.waitUntil(() -> name.getText().length() > 0);
        MeTab.click(page, R.id.txt_center_addfriend);
        // Signed out, the friend button starts the login screen instead of sending a request.
        NewLoginActivity login = MeTab.next(page, NewLoginActivity.class);
        // The session is stored through AppTestSupport rather than the login form. The page then
        // receives RESULT_OK for the login's intent as if the login screen had returned.
        AppTestSupport.signIn("tk-501", "501");
        shadowOf(page).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        // the page loads the runner again after the login, and then the medals
        MeTab.waitUntil(() -> meTab.backend.requests().stream().filter(r -> r.path.equals("medal/getMyMedal")).count() == 2);
        // This second tap must not reach the request before the reload has finished, which the
        // wait above ensures.
        MeTab.click(page, R.id.txt_center_addfriend);
        MeTab.waitUntil(() -> "待验证".equals(friendButton.getText().toString()));
        assertEquals("502", meTab.backend.awaitRequest("user/requestAddFriend", 0).param("uid"));
    }
}
