/*
 * Tests for the friend screens, each run on a MeTab started with a named backend data set and the
 * token "tk-501". They cover adding a recommended runner and searching for others, and a recycled
 * search row that ends on the user's own entry. They check that the contacts flow depends on the
 * stored phone and permission preferences. They also load the likes list page by page, and check
 * that two friends deleted one after the other stay gone. Deleting uses the delete helper, which
 * swipes a visible row with raw touch events and taps the button the swipe reveals.
 */
package com.welrozo.joggers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.account.MeTab;
import com.welrozo.joggers.centerpage.ui.activity.CenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private MeTab meTab;

    @After
    public void tearDown() {
        meTab.stop();
    }

    @Test
    public void addARecommendedRunnerAndFindAnotherBySearch() throws Exception {
        // The first argument picks the backend data set, here "runner". The token belongs to user
        // 501, the user's own entry in the search results.
        meTab = new MeTab("runner", "tk-501");
        final AddFriendActivity add = meTab.openAddFriend();
        final ListView recommended = (ListView) add.findViewById(R.id.recommend_list);
        // The adapter is set only after the recommendations load, so the test checks for null
        // before reading the count.
        MeTab.waitUntil(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 1);
        View row = recommended.getAdapter().getView(0, null, recommended);
        assertEquals("小林", ((TextView) row.findViewById(R.id.talent_nickname)).getText().toString());
        row.findViewById(R.id.friend_add).performClick();
        // The add button asks for runner 503, the one recommended row, and sends that id as uid.
        assertEquals("503", meTab.backend.awaitRequest("user/requestAddFriend", 20000).form.get("uid"));

        ((EditText) add.findViewById(R.id.layout_titlesearch)).setText("阿明");
        // Typing in the search field makes the search button visible.
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_seach).getVisibility());
        MeTab.click(add, R.id.layout_seach);
        RunningMasterActivity found = MeTab.next(add, RunningMasterActivity.class);
        final ListView results = (ListView) found.findViewById(R.id.runningmaster);
        MeTab.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 2);
        assertEquals("阿明", meTab.backend.awaitRequest("user/searchUsers", 0).form.get("nickname"));
        // Result position 1 is runner 502, so the profile screen is opened with center_uid 502.
        results.performItemClick(null, 1, 1);
        CenterActivity page = MeTab.next(found, CenterActivity.class);
        assertEquals("502", page.getIntent().getStringExtra("center_uid"));
    }

    @Test
    public void myOwnRowDrawnIntoARowThatShowedOtherRunnersAddsNobody() throws Exception {
        meTab = new MeTab("runner", "tk-501");
        AddFriendActivity add = meTab.openAddFriend();
        ((EditText) add.findViewById(R.id.layout_titlesearch)).setText("阿明");
        MeTab.click(add, R.id.layout_seach);
        RunningMasterActivity found = MeTab.next(add, RunningMasterActivity.class);
        final ListView results = (ListView) found.findViewById(R.id.runningmaster);
        MeTab.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 4);
        // one row scrolled through a runner to add (502), a friend (503) and then me (501)
        View row = results.getAdapter().getView(1, null, results);
        results.getAdapter().getView(2, row, results);
        results.getAdapter().getView(3, row, results);
        assertEquals(View.GONE, row.findViewById(R.id.friend_sign).getVisibility());
        assertFalse(row.findViewById(R.id.friend_add).performClick());
    }

    @Test
    public void contactsWithNoRunnersAmongThemLeadBackToTheRecommendedRunners() throws Exception {
        meTab = new MeTab("runner", "tk-501");
        // With a phone stored and the permission flag at 0, the contacts button asks for
        // permission first instead of going to the bind-phone screen.
        MySharedPreferencesMgr.setString("phone", "13800138000");
        MySharedPreferencesMgr.setInt("readContactsPermission", 0);
        AddFriendActivity add = meTab.openAddFriend();
        MeTab.click(add, R.id.addfriend_txl);
        Dialog permission = ShadowDialog.getLatestDialog();
        // The dialog's confirm button stores the permission flag as 1 and then opens the contacts
        // screen.
        permission.findViewById(R.id.dialog_btn_bind).performClick();
        assertEquals(1, MySharedPreferencesMgr.getInt("readContactsPermission", 0));
        AddContactsActivity contacts = MeTab.next(add, AddContactsActivity.class);
        // None of the contacts is a runner, so the recommendation panel shows and the contacts
        // list is hidden.
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.layout_nodata_tuijian).getVisibility());
        assertEquals(View.GONE, contacts.findViewById(R.id.pinnedcontacts_list).getVisibility());
        // The recommendation button leads back to a new AddFriendActivity.
        MeTab.click(contacts, R.id.btn_tuijian_contacts);
        MeTab.next(contacts, AddFriendActivity.class);
    }

    @Test
    public void aRunnerWithNoPhoneIsSentToBindOneBeforeTheContacts() throws Exception {
        meTab = new MeTab("runner", "tk-501");
        // With no phone stored, the contacts button goes straight to BindPhoneActivity.
        AddFriendActivity add = meTab.openAddFriend();
        MeTab.click(add, R.id.addfriend_txl);
        MeTab.next(add, BindPhoneActivity.class);
    }

    @Test
    public void theLikesReceivedListTheRunnersWhoLiked() throws Exception {
        meTab = new MeTab("runner", "tk-501");
        PraiseOfListActivity likes = meTab.openRow(R.id.center_likes, PraiseOfListActivity.class);
        assertEquals("赞我的人", ((TextView) likes.findViewById(R.id.layout_title_text)).getText().toString());
        final ListView list = (ListView) likes.findViewById(R.id.praise_list);
        MeTab.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // The row at position 1 shows the nickname of one of the runners who gave a like.
        assertEquals("小红", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.praiselist_nickname)).getText().toString());
    }

    @Test
    public void aFullPageOfLikesLoadsTheNextPageAtTheBottom() throws Exception {
        // The "likes" data set returns more than 20 likes, so a full page plus more is available.
        meTab = new MeTab("likes", "tk-501");
        PraiseOfListActivity likes = meTab.openRow(R.id.center_likes, PraiseOfListActivity.class);
        final ListView list = (ListView) likes.findViewById(R.id.praise_list);
        MeTab.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
        // Selecting the last row scrolls the list to its bottom, which starts the next page. That
        // page is requested with record_id 20. The wait re-reads the latest praiseList request on
        // every poll until it shows that value.
        list.setSelection(list.getAdapter().getCount() - 1);
        MeTab.waitUntil(() -> "20".equals(meTab.backend.awaitRequest("user/praiseList", 0).form.get("record_id")));
    }

    @Test
    public void twoFriendsDeletedOneRightAfterTheOtherAreBothGoneWhenTheListOpensAgain() throws Exception {
        meTab = new MeTab("friends", "tk-501");
        // Two friends are saved to the local database before the screen opens, so the list can
        // show them from storage.
        DBUtils.getInstance(RuntimeEnvironment.getApplication()).saveMy2Friends(Arrays.asList(
                new FriendsListEntity(7, 502, "", "阿明", ""), new FriendsListEntity(8, 503, "", "小林", "")));
        MyFriendsActivity friends = meTab.openRow(R.id.center_friends, MyFriendsActivity.class);
        final ListView list = (ListView) friends.findViewById(R.id.list_view);
        MeTab.waitUntil(() -> AppTestSupport.shownText(list, "小林") != null);
        // the lower row first, so the upper one keeps its place until the list is drawn again
        delete(list, "小林");
        delete(list, "阿明");
        // The test waits until both deleteFriend requests are recorded.
        MeTab.waitUntil(() -> meTab.backend.requests().stream().filter(r -> r.path.equals("user/deleteFriend")).count() == 2);
        // Ten rounds of a 50 ms sleep followed by MeTab.idle give the delete responses and the
        // work they queue time to finish before the list opens again.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            MeTab.idle();
        }

        MyFriendsActivity again = meTab.openRow(R.id.center_friends, MyFriendsActivity.class);
        final ListView shown = (ListView) again.findViewById(R.id.list_view);
        // the screen asks the server for new friends once it shows the stored ones
        MeTab.waitUntil(() -> meTab.backend.requests().stream().filter(r -> r.path.equals("user/myFriends")).count() == 2);
        assertNull(AppTestSupport.shownText(shown, "阿明"));
        assertNull(AppTestSupport.shownText(shown, "小林"));
    }

    /** Swipes the friend's row open and taps its 删除 button. */
    private static void delete(ListView list, String name) {
        // Only the rows currently laid out are searched, so a friend scrolled out of view is
        // reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppTestSupport.shownText(row, name) != null) {
                // The touch starts 20 pixels in from the list's right edge, halfway down the row.
                float x = list.getWidth() - 20;
                float y = row.getTop() + row.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // Over 60 ms the finger moves 60 and then 600 pixels to the left before lifting, a
                // swipe long enough to reveal the row's button.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 60, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x - 600, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 600, y, 0));
                AppTestSupport.shownText(row, "删除").performClick();
                return;
            }
        }
        // No visible row showed the name.
        throw new AssertionError("no row of " + name);
    }
}
