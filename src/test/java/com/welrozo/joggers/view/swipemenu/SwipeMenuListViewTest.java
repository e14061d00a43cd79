/*
 * Checks SwipeMenuListView.canSwipe. With type flag 2 it follows the adapter's SwipeRightAble
 * answer, so only the "invite" row opens. With flag 0, row 0 opens, and after setRole("0") row 1
 * no longer does.
 */
package com.welrozo.joggers.view.swipemenu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    /**
     * Two rows, "group" at 0 and "invite" at 1. getSwipeRightAble is true only for the "invite"
     * row.
     */
    static class InviteRows extends ArrayAdapter<String> implements SwipeRightAble {
        InviteRows(Activity activity) {
            super(activity, android.R.layout.simple_list_item_1, Arrays.asList("group", "invite"));
        }

        @Override
        public boolean getSwipeRightAble(int position) {
            return "invite".equals(getItem(position));
        }
    }

    @Test
    public void theAdapterOrTheRoleDecidesWhichRowsOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setAdapter(new InviteRows(activity));
        // The creator adds no items. The test looks only at which rows may open, not at what the
        // menu holds.
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
            }
        });

        list.setTypeFlag(2);
        assertFalse(list.canSwipe(0));
        assertTrue(list.canSwipe(1));

        list.setTypeFlag(0);
        assertTrue(list.canSwipe(0));
        list.setRole("0");
        assertFalse(list.canSwipe(1));
    }
}
