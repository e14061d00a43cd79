package com.welrozo.joggers.centerpage.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import com.welrozo.joggers.R;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn(new File(getClass().getResource("/backend/center").toURI())).start();
        ApiUrls.apiBaseUrl = backend.baseUrl();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private FragmentActivity showMeTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new UserCenterFragment()).commitNow();
        return activity;
    }

    @Test
    public void theMeTabShowsTheUserLoadedFromTheServer() throws Exception {
        MySharedPreferencesMgr.setString("token", "tok1");
        FragmentActivity activity = showMeTab();
        TextView nickname = (TextView) activity.findViewById(R.id.center_nickname);
        long end = System.currentTimeMillis() + 20000;
        while (nickname.getText().length() == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("小跑", nickname.getText().toString());
        assertEquals("ID:501", ((TextView) activity.findViewById(R.id.center_user_id)).getText().toString());
        assertEquals("跑步新人", ((TextView) activity.findViewById(R.id.center_level)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.center_certificate_hint).getVisibility());
        assertEquals("0", backend.awaitRequest("user/getUserCenterInfo", 0).param("type"));
    }

    @Test
    public void withoutATokenTheMeTabOffersLoginAndAsksTheServerNothing() throws Exception {
        MySharedPreferencesMgr.setString("token", "");
        FragmentActivity activity = showMeTab();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.center_login_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.center_info_layout).getVisibility());
        assertEquals(null, backend.awaitRequest("user/getUserCenterInfo", 300));
    }
}
