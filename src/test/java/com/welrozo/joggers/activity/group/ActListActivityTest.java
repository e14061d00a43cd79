package com.welrozo.joggers.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActListActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aGroupsEventListShowsTheEventsOfThatGroup() throws Exception {
        backend = new BackendStandIn(new File(getClass().getResource("/backend/groups").toURI())).start();
        ApiUrls.apiBaseUrl = backend.baseUrl();
        MySharedPreferencesMgr.setString("token", "tok7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActListActivity.class);
        intent.putExtra("gid", "g9");
        intent.putExtra("role", 0);
        ActListActivity activity = Robolectric.buildActivity(ActListActivity.class, intent).setup().visible().get();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_act_recycleview);
        long end = System.currentTimeMillis() + 20000;
        while (list.getAdapter().getItemCount() < 2) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("g9", backend.awaitRequest("activity/groupList", 0).form.get("gid"));
    }
}
