package com.welrozo.joggers.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import backend.BackendStandIn;

import com.jalrabex.common.ApiUrls;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabGroupsFragmentTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void groupsTabListsTheGroupsTheServerGivesForTheUser() throws Exception {
        backend = new BackendStandIn(new File(getClass().getResource("/backend/groups").toURI())).start();
        ApiUrls.apiBaseUrl = backend.baseUrl();
        MySharedPreferencesMgr.setString("token", "tok7");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TabGroupsFragment()).commitNow();

        ListView list = null;
        long end = System.currentTimeMillis() + 20000;
        while (list == null || list.getAdapter() == null || list.getAdapter().getCount() < 2) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            list = (ListView) activity.findViewById(R.id.groups_list);
        }

        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
        assertEquals("tok7", backend.awaitRequest("group/myGroups", 0).query.get("token"));
    }
}
