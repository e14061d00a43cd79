/*
 * Covers account creation and linking: registering with a phone and a code and then completing the
 * profile, resetting a forgotten password, and unbinding or binding accounts from the settings.
 * Each test drives the screens in order, passes results back between them with MeTab.returnResult,
 * then checks the form fields of the request the backend recorded. Tests that start with an empty
 * token are signed out; the binding tests start with tk-501 and seed the stored phone and bound
 * flags, which decide which rows the binding screen shows.
 */
package com.welrozo.joggers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.R;
import com.welrozo.joggers.account.MeTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndBindTest {

    private MeTab meTab;

    @After
    public void tearDown() {
        meTab.stop();
    }

    /**
     * Types into the EditText with the given id; a view of any other type there throws
     * ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private NewLoginActivity openLogin() {
        return meTab.openRow(R.id.center_login_btn, NewLoginActivity.class);
    }

    /** The me tab's settings, then its account binding row. */
    private BindAccountActivity openBindAccount() {
        // The binding screen is reached only through the settings screen, so both are opened in
        // turn.
        SettingActivity settings = meTab.openRow(R.id.center_settings, SettingActivity.class);
        MeTab.click(settings, R.id.setting_bind_account);
        return MeTab.next(settings, BindAccountActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerWithPhoneAndCodeThenFillInTheProfile() throws Exception {
        meTab = new MeTab("");
        NewLoginActivity login = openLogin();
        MeTab.click(login, R.id.login_register_txt);
        final NewRegisterActivity register = MeTab.next(login, NewRegisterActivity.class);
        type(register, R.id.register_nick_et, "新跑者");
        type(register, R.id.register_phone_et, "13900139000");
        MeTab.click(register, R.id.register_code_get_txt);
        // Asking for a code while registering sends flag 0 in the form.
        assertEquals("0", meTab.backend.awaitRequest("user/getCode", 20000).form.get("flag"));
        type(register, R.id.register_code_et, "1234");
        type(register, R.id.register_pwd_et, "secret1");
        MeTab.click(register, R.id.register_btn_next);
        MeTab.waitUntil(register::isFinishing);
        BackendStandIn.Request sent = meTab.backend.awaitRequest("user/phoneRegister", 0);
        assertEquals("13900139000", sent.form.get("phone"));
        assertEquals("新跑者", sent.form.get("nickname"));
        // The register screen ends with TO_FILLMSG rather than RESULT_OK; handed that result, the
        // login screen finishes with RESULT_OK and starts the fill-in screen.
        assertEquals(NewRegisterActivity.TO_FILLMSG, shadowOf(register).getResultCode());

        MeTab.returnResult(login, register);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        final NewFillInfomationActivity fill = MeTab.next(login, NewFillInfomationActivity.class);
        // The nickname typed while registering is already filled in on the profile step.
        assertEquals("新跑者", ((EditText) fill.findViewById(R.id.new_fillinformation_nikename)).getText().toString());
        type(fill, R.id.new_fillinformation_userheight, "165");
        type(fill, R.id.new_fillinformation_userweight, "52");
        // Choosing the woman option is sent as gender 2.
        MeTab.click(fill, R.id.woman_layout);
        MeTab.click(fill, R.id.new_go_run);
        MeTab.waitUntil(fill::isFinishing);
        sent = meTab.backend.awaitRequest("user/setUserInfo", 0);
        assertEquals("165", sent.form.get("height"));
        assertEquals("2", sent.form.get("gender"));
        // tk-601 was not seeded; it is the token from the registration answer, used on the profile
        // save.
        assertEquals("tk-601", sent.param("token"));
        // Exactly one file is uploaded and its name must start with user_head_; the file list is
        // the failure message.
        assertTrue(sent.files.toString(), sent.files.size() == 1 && sent.files.get(0).startsWith("user_head_"));
        // After saving, the fill-in screen goes on to the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(fill).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetThePasswordAndComeBackToLoginWithThePhone() throws Exception {
        meTab = new MeTab("");
        NewLoginActivity login = openLogin();
        MeTab.click(login, R.id.login_forget_txt);
        final NewResetPwdActivity reset = MeTab.next(login, NewResetPwdActivity.class);
        type(reset, R.id.reset_phone_et, "13900139000");
        type(reset, R.id.reset_code_et, "1234");
        type(reset, R.id.reset_pwd_et, "newpass1");
        MeTab.click(reset, R.id.reset_btn_next);
        MeTab.waitUntil(reset::isFinishing);
        assertEquals("newpass1", meTab.backend.awaitRequest("user/findPwd", 0).form.get("pwd"));
        MeTab.returnResult(login, reset);
        // Returning from the reset fills the login screen's phone field with the number used for
        // the reset.
        assertEquals("13900139000", ((EditText) login.findViewById(R.id.login_phone_et)).getText().toString());
    }

    @Test
    public void unbindAWeiboAccountAndBindQqWhichTheSignInStandInRefuses() throws Exception {
        meTab = new MeTab("tk-501");
        // Weibo stored as 1 and QQ as 0 make the screen show the bound Weibo row and the unbound
        // QQ row.
        MySharedPreferencesMgr.setString("phone", "13800138000");
        MySharedPreferencesMgr.setString("weibo", "1");
        MySharedPreferencesMgr.setString("qq", "0");
        final BindAccountActivity bind = openBindAccount();
        assertEquals(View.VISIBLE, bind.findViewById(R.id.sina_layoutbind).getVisibility());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.qq_layout).getVisibility());

        MeTab.click(bind, R.id.bsetting_sina);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the dialog's btn_dialog_give_up button is what sends the unbind request.
        dialog.getWindow().findViewById(R.id.btn_dialog_give_up).performClick();
        // Weibo is sent as type 3 in the unbind form.
        assertEquals("3", meTab.backend.awaitRequest("user/unbind", 20000).form.get("type"));
        // The rows switch only after the unbind answer arrives, so the test waits for the unbound
        // Weibo row before checking the rest.
        MeTab.waitUntil(() -> bind.findViewById(R.id.sina_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bind.findViewById(R.id.sina_layoutbind).getVisibility());
        assertEquals("0", MySharedPreferencesMgr.getString("weibo", ""));

        MeTab.click(bind, R.id.bsetting_qq);
        // The QQ sign-in cannot complete in this test, so tapping it ends in the screen's
        // auth_error text as a toast.
        assertEquals(bind.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindAPhoneFromTheAccountSettings() throws Exception {
        meTab = new MeTab("tk-501");
        // An empty stored phone makes the binding screen offer the phone-binding row.
        MySharedPreferencesMgr.setString("phone", "");
        BindAccountActivity bind = openBindAccount();
        assertEquals(View.VISIBLE, bind.findViewById(R.id.phone_layout).getVisibility());
        MeTab.click(bind, R.id.bsetting_phone);
        final BindPhoneActivity phone = MeTab.next(bind, BindPhoneActivity.class);
        // The phone-binding screen reuses the register layout's ids but hides the nickname field.
        assertEquals(View.GONE, phone.findViewById(R.id.register_nick_et).getVisibility());
        type(phone, R.id.register_phone_et, "13900139000");
        type(phone, R.id.register_code_et, "1234");
        type(phone, R.id.register_pwd_et, "secret1");
        MeTab.click(phone, R.id.register_btn_next);
        MeTab.waitUntil(phone::isFinishing);
        assertEquals("1234", meTab.backend.awaitRequest("user/bindPhone", 0).form.get("code"));
        MeTab.returnResult(bind, phone);
        // After the result is passed back, the bound number is stored and the bound-phone row is
        // shown.
        assertEquals("13900139000", MySharedPreferencesMgr.getString("phone", ""));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.phone_layoutbind).getVisibility());
    }
}
