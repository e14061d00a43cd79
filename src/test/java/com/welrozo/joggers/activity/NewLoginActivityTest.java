package com.welrozo.joggers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {

    private BackendStandIn backend;
    private NewLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn(new File(getClass().getResource("/backend/login").toURI())).start();
        ApiUrls.apiBaseUrl = backend.baseUrl();
        MySharedPreferencesMgr.setString("token", "");
        activity = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void phoneAndPasswordLoginSendsTheRequestAndKeepsTheToken() throws Exception {
        type(R.id.login_phone_et, "13800138000");
        type(R.id.login_pwd_et, "secret1");
        activity.findViewById(R.id.login_btn).performClick();

        BackendStandIn.Request req = backend.awaitRequest("user/phoneLogin", 20000);
        assertEquals("13800138000", req.form.get("phone"));
        assertEquals("secret1", req.form.get("pwd"));
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("tk-501", MySharedPreferencesMgr.getString("token", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEmptyPasswordIsReportedAndNothingIsSent() throws Exception {
        type(R.id.login_phone_et, "13800138000");
        activity.findViewById(R.id.login_btn).performClick();

        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        assertNull(backend.awaitRequest("user/phoneLogin", 300));
    }
}
