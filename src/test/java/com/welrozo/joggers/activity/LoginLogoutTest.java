/*
 * Drives the sign-in flows of the account tab through the real screens and checks what reaches the
 * backend: a phone-and-password login followed by logout, local refusals that send nothing, and a
 * WeChat authorization code arriving as a broadcast and being exchanged for a token. Each test
 * builds its own MeTab with an empty token, so it starts signed out, and tearDown stops it after
 * every test. meTab.backend records the requests the app made, and awaitRequest fetches one by
 * path, returning null when none matched.
 */
package com.welrozo.joggers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.common.ApiUrls;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.R;
import com.welrozo.joggers.account.MeTab;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {

    private MeTab meTab;

    @After
    public void tearDown() {
        // Runs after every test, so each test must assign meTab before anything can fail, or this
        // line throws NullPointerException and hides the real failure.
        meTab.stop();
    }

    @Test
    public void logInWithPhoneAndPasswordThenLogOutFromTheSettings() throws Exception {
        meTab = new MeTab("");
        final HomeActivity home = meTab.open();
        // With an empty token the home screen shows the login panel before anything is tapped.
        assertEquals(View.VISIBLE, home.findViewById(R.id.center_login_layout).getVisibility());
        MeTab.click(home, R.id.center_login_btn);
        final NewLoginActivity login = MeTab.next(home, NewLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_et)).setText("13800138000");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("secret1");
        MeTab.click(login, R.id.login_btn);
        // The login completes asynchronously; once the screen is finishing the phoneLogin request
        // has already been recorded, which is why the next lookup passes 0 instead of a wait.
        MeTab.waitUntil(login::isFinishing);
        assertEquals("13800138000", meTab.backend.awaitRequest("user/phoneLogin", 0).form.get("phone"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // The test cycles the home screen through pause and resume to get it to show the new login
        // state; the nickname then appears only after the user-center answer arrives, hence the
        // wait.
        meTab.home.pause().resume();
        final TextView nickname = (TextView) home.findViewById(R.id.center_nickname);
        MeTab.waitUntil(() -> nickname.getText().length() > 0);
        assertEquals("小跑", nickname.getText().toString());
        // The token tk-501 was never typed, so it reaches the user-center request from the login
        // answer.
        assertEquals("tk-501", meTab.backend.awaitRequest("user/getUserCenterInfo", 0).param("token"));

        MeTab.click(home, R.id.center_settings);
        SettingActivity settings = MeTab.next(home, SettingActivity.class);
        MeTab.click(settings, R.id.setting_logout);
        // Logout sends user/quit with the same token, and the stored token is then emptied, as the
        // next assertion checks.
        assertEquals("tk-501", meTab.backend.awaitRequest("user/quit", 20000).param("token"));
        assertEquals("", MySharedPreferencesMgr.getString("token", ""));
        assertTrue(settings.isFinishing());
        // Only the last broadcast is compared, so any broadcasts sent earlier in the test do not
        // affect the check.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.welrozo.joggers.action.msgLogout", sent.get(sent.size() - 1).getAction());

        // After another pause and resume the screen is back to signed out: login panel shown, info
        // panel gone.
        meTab.home.pause().resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.center_login_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.center_info_layout).getVisibility());
    }

    @Test
    public void anEmptyPasswordOrABadNumberIsRefusedAndNothingIsSent() throws Exception {
        meTab = new MeTab("");
        NewLoginActivity login = meTab.openRow(R.id.center_login_btn, NewLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_et)).setText("12345");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("secret1");
        // The five-digit number 12345 fails the format check, so its toast appears even though the
        // password is filled.
        MeTab.click(login, R.id.login_btn);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_phone_et)).setText("13800138000");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("");
        // With a valid number, the empty password is caught next and gives the password toast.
        MeTab.click(login, R.id.login_btn);
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        // Neither refused tap may reach the backend; the 300 argument gives a short window in
        // which a late request would still be caught.
        assertNull(meTab.backend.awaitRequest("user/phoneLogin", 300));
    }

    @Test
    public void theWechatCodeReachesTheSignInScreensOnlyFromInsideTheApp() throws Exception {
        meTab = new MeTab("");
        // Three sign-in screens are set up so any of them can receive the code; the test checks
        // only that a token request is sent, not which screen sent it.
        List<ActivityController<? extends Activity>> screens = Arrays.asList(Robolectric.buildActivity(LoginActivity.class).setup(),
                Robolectric.buildActivity(InLoginActivity.class).setup(), Robolectric.buildActivity(BindAccountActivity.class).setup());
        Intent code = new Intent("com.welrozo.joggers.data").putExtra("wxcode", "wx-1");
        // Sent as an ordinary app-wide broadcast, the code must be ignored: no token request
        // appears within the one-second wait.
        RuntimeEnvironment.getApplication().sendBroadcast(code);
        MeTab.idle();
        assertNull(meTab.backend.awaitRequest("sns/oauth2/access_token", 1000));
        // The same intent sent through LocalBroadcastManager stays inside the process, and this
        // delivery must start the exchange.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(code);
        MeTab.idle();
        assertNotNull(meTab.backend.awaitRequest("sns/oauth2/access_token", 20000));
        // These controllers are not known to MeTab, so tearDown would not end them; they are
        // closed here.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theWechatCodeGoesToWechatWithTheAppIdAndGrantType() throws Exception {
        meTab = new MeTab("");
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("com.welrozo.joggers.data").putExtra("wxcode", "wx-1"));
        MeTab.idle();
        BackendStandIn.Request sent = meTab.backend.awaitRequest("sns/oauth2/access_token", 20000);
        // The query follows the OAuth 2.0 authorization-code exchange: the received code, the app
        // id and grant_type authorization_code.
        assertEquals("wx-1", sent.query.get("code"));
        assertEquals(ApiUrls.wechatShareAppId, sent.query.get("appid"));
        assertEquals("authorization_code", sent.query.get("grant_type"));
        screen.pause().stop().destroy();
    }
}
