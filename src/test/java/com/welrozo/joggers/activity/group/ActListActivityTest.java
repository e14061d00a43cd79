package com.welrozo.joggers.activity.group;

import static com.welrozo.joggers.activity.group.GroupsScreens.backend;
import static com.welrozo.joggers.activity.group.GroupsScreens.next;
import static com.welrozo.joggers.activity.group.GroupsScreens.openFirstGroup;
import static com.welrozo.joggers.activity.group.GroupsScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsInformationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActListActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aGroupsEventListShowsTheEventsOfThatGroup() throws Exception {
        backend = backend("groups");
        final GroupsInformationActivity page = openFirstGroup(2);
        waitFor(() -> page.findViewById(R.id.group_act_more) != null && page.findViewById(R.id.group_act_more).isShown());
        page.findViewById(R.id.group_act_more).performClick();
        ActListActivity list = next(page, ActListActivity.class);
        assertEquals("群组活动", ((TextView) list.findViewById(R.id.lay_title)).getText().toString());

        final RecyclerView events = (RecyclerView) list.findViewById(R.id.fragment_act_recycleview);
        waitFor(() -> events.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, events.getVisibility());
        assertEquals("11", backend.awaitRequest("activity/groupList", 0).form.get("gid"));
    }
}
