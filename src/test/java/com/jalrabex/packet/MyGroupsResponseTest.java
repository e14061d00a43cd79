/*
 * Parses a my-groups reply with MyGroupsResponse and checks that the created, joined and pending
 * lists become one list in that order, with the status inside result read as well.
 */
package com.jalrabex.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalrabex.domain.MyGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyGroupsResponseTest {

    @Test
    public void createdJoinedAndPendingGroupsAreMergedInOrder() {
        String json = "{\"result\":{"
                + "\"created\":[{\"gid\":\"11\",\"name\":\"Dawn Runners\",\"role\":1,\"totalMileage\":120.5,\"num\":8,\"authenticate\":1}],"
                + "\"joined\":[{\"gid\":\"12\",\"name\":\"Lake Loop\",\"role\":0,\"isActivity\":1}],"
                + "\"verify\":[{\"gid\":\"13\",\"name\":\"Hill Club\",\"role\":-1}],"
                + "\"status\":{\"code\":200,\"msg\":\"ok\"}}}";

        // deserialize must run after construction; the getters read what it filled.
        MyGroupsResponse response = new MyGroupsResponse(json);
        response.deserialize();

        List<MyGroup> groups = response.getMyGroupsList();
        // One group per list: index 0 from created, 1 from joined, 2 from verify with role -1.
        assertEquals(3, groups.size());
        assertEquals("11", groups.get(0).getGid());
        assertEquals("Dawn Runners", groups.get(0).getName());
        assertEquals(120.5, groups.get(0).getTotalMileage(), 1e-9);
        // authenticate 1 reads as authed and isActivity 1 as having an activity; totalMileage
        // keeps its fraction.
        assertTrue(groups.get(0).isAuthed());
        assertTrue(groups.get(1).hasActivity());
        assertEquals(-1, groups.get(2).getRole());
        // The status sits inside result, not beside it, and its code is read as an int.
        assertEquals(200, response.getStatusInfo().getCode());
    }
}
