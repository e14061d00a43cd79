/*
 * Robolectric tests of the run tab's ranking, reached from HomeActivity's title button into
 * RanninkActivity, with the SignedIn rule providing the session and backend. The first test checks
 * the all-runners list. It then switches with lay_right to the friends' week list and checks its
 * request, first row and header texts. The second test taps the friends tab's empty-state add
 * button and expects AddFriendActivity.
 */
package com.welrozo.joggers.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.RecordsScreens;
import com.welrozo.joggers.activity.AddFriendActivity;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.RanninkActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {

    /**
     * As a JUnit rule its setup and teardown wrap each test; its backend field is read to check
     * requests.
     */
    @Rule
    public final RecordsScreens.SignedIn records = new RecordsScreens.SignedIn();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theRunTabsRankingShowsTheDaysRunnersThenTheFriendsOfTheWeek() throws Exception {
        HomeActivity home = RecordsScreens.home();
        home.findViewById(R.id.btn_title).performClick();
        RanninkActivity ranking = RecordsScreens.follow(home, RanninkActivity.class);

        ListView all = (ListView) ranking.findViewById(R.id.rangk_list);
        // Waits for two laid-out children, since getChildAt reads rows only after layout.
        RecordsScreens.waitFor(() -> all.getChildCount() == 2);
        assertEquals("风一样", text(all.getChildAt(0), R.id.txt_nick));
        assertEquals("21.3", text(all.getChildAt(0), R.id.txt_distance));
        // friend_signature sits outside the lists, so it is looked up from the content root; the
        // same view shows a different text on the friends tab below.
        assertEquals("今天你跑赢了68%的跑友", text(ranking.findViewById(android.R.id.content), R.id.friend_signature));
        // The friends header stays hidden while the all-runners tab is shown.
        assertEquals(View.GONE, ranking.findViewById(R.id.friend_linearlayout).getVisibility());

        ranking.findViewById(R.id.lay_right).performClick();
        ListView friends = (ListView) ranking.findViewById(R.id.week_list);
        // At least three children: header views come first, then the data rows.
        RecordsScreens.waitFor(() -> friends.getAdapter() != null && friends.getChildCount() >= 3);
        // tok1 is the token the SignedIn rule stores.
        assertEquals("tok1", records.backend.awaitRequest("rank/rankWeek", 0).query.get("token"));
        assertEquals(View.GONE, ranking.findViewById(R.id.rank_line).getVisibility());
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.friend_linearlayout).getVisibility());
        // Header views come before the rows, so the first friend row is at index
        // getHeaderViewsCount.
        assertEquals("老王", text(friends.getChildAt(friends.getHeaderViewsCount()), R.id.txt_nick));
        assertEquals("这周你排在好友第2", text(ranking.findViewById(android.R.id.content), R.id.friend_signature));
    }

    @Test
    public void theAddFriendButtonOfTheFriendsRankingOpensTheAddFriendScreen() throws Exception {
        HomeActivity home = RecordsScreens.home();
        home.findViewById(R.id.btn_title).performClick();
        RanninkActivity ranking = RecordsScreens.follow(home, RanninkActivity.class);
        ranking.findViewById(R.id.lay_right).performClick();
        // the button of the friends tab's empty state (friend_nodata), which no reply shows yet
        ranking.findViewById(R.id.friend_goadd).performClick();
        // Nothing is asserted beyond follow finding an AddFriendActivity started from the ranking.
        RecordsScreens.follow(ranking, AddFriendActivity.class);
    }
}
