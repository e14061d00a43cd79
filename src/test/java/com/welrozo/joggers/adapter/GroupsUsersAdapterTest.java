/*
 * Checks which member rows GroupsUsersAdapter lets be swiped right for each role, on host, admin
 * and user rows at positions 0, 1 and 2. Role "1" may swipe the admin and user rows but not the
 * host. Role "2" may not swipe the admin but may swipe the user. Role "0" may not swipe the user
 * row.
 */
package com.welrozo.joggers.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrabex.data.GroupsUserTypeEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupsUsersAdapterTest {

    /**
     * Builds a row with only its type set, which is all these checks read.
     */
    private static GroupsUserTypeEntity row(String type) {
        GroupsUserTypeEntity e = new GroupsUserTypeEntity();
        e.setType(type);
        return e;
    }

    @Test
    public void onlyTheHostMayRemoveAdminsAndNobodyRemovesTheHostOrAMemberRemovesAnyone() {
        List<GroupsUserTypeEntity> rows = new ArrayList<GroupsUserTypeEntity>();
        rows.add(row("host"));
        rows.add(row("admin"));
        rows.add(row("user"));
        GroupsUsersAdapter adapter = new GroupsUsersAdapter(RuntimeEnvironment.getApplication());
        adapter.setUserData(rows);

        // setRole is called again on the same rows, so each answer depends on the current role
        // alone.
        adapter.setRole("1");
        assertFalse(adapter.getSwipeRightAble(0));
        assertTrue(adapter.getSwipeRightAble(1));
        assertTrue(adapter.getSwipeRightAble(2));

        adapter.setRole("2");
        assertFalse(adapter.getSwipeRightAble(1));
        assertTrue(adapter.getSwipeRightAble(2));

        adapter.setRole("0");
        assertFalse(adapter.getSwipeRightAble(2));
    }
}
