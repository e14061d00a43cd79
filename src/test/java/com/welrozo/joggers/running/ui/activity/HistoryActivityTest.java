package com.welrozo.joggers.running.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;

import com.jalrabex.db.RunDatabaseHelper;
import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.History2Adapter;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.newview2.PinnedHeaderListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void savedRunsAreListedUnderTheirMonth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RunDatabaseHelper db = new RunDatabaseHelper(app);
        db.saveRunHistoryTemp(null, 0, 1001L, "1481900000000", "1800", 5.2, "", "上海", 0, -1, "320", 0,
                "", 0f, "", "", 0, "", "201612", "[]", 0);
        db.saveRunHistoryTemp(null, 0, 1002L, "1481990000000", "2400", 7.5, "", "上海", 0, -1, "450", 0,
                "", 0f, "", "", 0, "", "201612", "[]", 0);
        HistoryManager.getInstance().clearHistory();

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        PinnedHeaderListView list = (PinnedHeaderListView) activity.findViewById(R.id.activity_list);
        for (int i = 0; i < 100 && list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        History2Adapter adapter = (History2Adapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int section = HistoryManager.getInstance().getMonths().indexOf("2016年12月");
        assertEquals(2, adapter.getCountForSection(section));
    }
}
