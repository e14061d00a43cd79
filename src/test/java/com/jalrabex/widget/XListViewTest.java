/*
 * Tests XListView's load-more logic by calling onScroll directly with counts that put the footer
 * in view, and counting onLoadMore calls. The listener is asked once per page. It is not asked
 * again after stopLoadMore while the item total stays the same, it is asked again when the total
 * grows, and it is never asked while setFirstLoad is false.
 */
package com.jalrabex.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    private XListView list;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.setPullLoadEnable(true);
    }

    private void scrollToBottom() {
        // header + 3 rows + footer, all in view
        list.onScroll(list, 0, 5, 5);
    }

    @Test
    public void reachingTheBottomAsksOnceForTheNextPageUntilItHasCome() {
        scrollToBottom();
        // A second bottom scroll while the first load is pending must not ask again.
        scrollToBottom();
        assertEquals(1, loads);

        // a page that brought no rows (the last one): laying the list out again asks no more
        list.stopLoadMore();
        scrollToBottom();
        assertEquals(1, loads);

        // a page of two rows came
        list.onScroll(list, 2, 5, 7);
        // The total grew from 5 to 7, so reaching the bottom counts as new and one more load is
        // asked for.
        assertEquals(2, loads);
    }

    @Test
    public void noPageIsAskedForBeforeTheFirstHasCome() {
        // With first load off, reaching the bottom is ignored; switching it back on lets the same
        // scroll ask for a page.
        list.setFirstLoad(false);
        scrollToBottom();
        assertEquals(0, loads);

        list.setFirstLoad(true);
        scrollToBottom();
        assertEquals(1, loads);
    }
}
