/*
 * Robolectric test that opens the center_groups row of the me tab into MyGroupActivity, waits
 * until its groups list holds two entries, then taps the title button and checks that the
 * RankActActivity it starts carries rank_type 1.
 */
package com.welrozo.joggers.centerpage.ui.activity;

import static com.welrozo.joggers.activity.group.GroupsScreens.backend;
import static com.welrozo.joggers.activity.group.GroupsScreens.meTabRow;
import static com.welrozo.joggers.activity.group.GroupsScreens.next;
import static com.welrozo.joggers.activity.group.GroupsScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import backend.BackendStandIn;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.group.RankActActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyGroupActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        // Runs after each test, including a failed one, so the backend started inside the test is
        // stopped.
        backend.stop();
    }

    @Test
    public void theMeTabListsMyGroupsAndOpensTheRankingList() throws Exception {
        backend = backend("groups");
        final MyGroupActivity groups = meTabRow(R.id.center_groups, MyGroupActivity.class);
        // The list fills after the screen opens, so the check polls; the null test comes first in
        // the && so the cast and adapter call run only once the view exists.
        waitFor(() -> groups.findViewById(R.id.groups_list) != null
                && ((ListView) groups.findViewById(R.id.groups_list)).getAdapter().getCount() == 2);

        groups.findViewById(R.id.btn_title).performClick();
        RankActActivity ranking = next(groups, RankActActivity.class);
        // 0 is the fallback for a missing extra, so an absent rank_type fails the check.
        assertEquals(1, ranking.getIntent().getIntExtra("rank_type", 0));
    }
}
