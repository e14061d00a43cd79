/*
 * Logs a user in with phone number and password through PhoneInfoController, which reports to
 * onSuccess or onFaile with request code 141160 for the login call. The phone field starts with
 * the number saved after the last successful login. The reset-password and register screens are
 * started for a result, so they can hand back a phone number or end the login flow. A successful
 * login returns RESULT_OK to the caller. A registration that ends in TO_FILLMSG, TO_HOME or
 * RESULT_OK does the same.
 */
package com.welrozo.joggers.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.PhoneInfoController;
import com.welrozo.joggers.view.IphoneView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

/**
 * 手机号密码登录页：登录成功后token由UserBindingManager保存，返回RESULT_OK
 */
public class NewLoginActivity extends JalraBexActivity implements View.OnClickListener, IphoneView {
	/** 登录后需重新获取跑步提示 */
	public static boolean isRefesh = false;

	private static final int REQUEST_RESET_PWD = 1;
	private static final int REQUEST_REGISTER = 2;

	private ImageView mGoBack;
	private EditText mPhoneEdit;
	private View mPhoneLine;
	private EditText mPwdEdit;
	private ImageView mPwdShowIv;
	private View mPwdLine;
	private TextView mLoginBtn;
	private TextView mForgetTxt;
	private TextView mRegisterTxt;

	private PhoneInfoController mController;
	private boolean mShowPwd = false;
	private String mPhoneNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_login);

		mGoBack = (ImageView) findViewById(R.id.login_back_btn);
		mPhoneEdit = (EditText) findViewById(R.id.login_phone_et);
		mPhoneLine = findViewById(R.id.login_phone_line);
		mPwdEdit = (EditText) findViewById(R.id.login_pwd_et);
		mPwdShowIv = (ImageView) findViewById(R.id.login_show_pwd_iv);
		mPwdLine = findViewById(R.id.login_pwd_line);
		mLoginBtn = (TextView) findViewById(R.id.login_btn);
		mForgetTxt = (TextView) findViewById(R.id.login_forget_txt);
		mRegisterTxt = (TextView) findViewById(R.id.login_register_txt);

		// Starts masked with the closed-eye icon, which matches mShowPwd starting false.
		mPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mPwdShowIv.setImageResource(R.drawable.ic_sign_in_yanjing2);
		mGoBack.setOnClickListener(this);
		mPwdShowIv.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mForgetTxt.setOnClickListener(this);
		mRegisterTxt.setOnClickListener(this);

		mPhoneEdit.setText(MySharedPreferencesMgr.getString("phone", ""));
		mController = new PhoneInfoController(this);
		mController.setDataLoadingListener(this);
	}

	@Override
	protected void onDestroy() {
		mController.detachView();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == mGoBack) {
			finish();
		} else if (v == mPwdShowIv) {
			mShowPwd = !mShowPwd;
			mPwdEdit.setTransformationMethod(mShowPwd ? HideReturnsTransformationMethod.getInstance()
					: PasswordTransformationMethod.getInstance());
			mPwdShowIv.setImageResource(mShowPwd ? R.drawable.ic_sign_in_yanjing1 : R.drawable.ic_sign_in_yanjing2);
			// Swapping the transformation method moves the cursor, so it is put back at the end of
			// the text.
			mPwdEdit.setSelection(mPwdEdit.getText().length());
		} else if (v == mLoginBtn) {
			login();
		} else if (v == mForgetTxt) {
			Intent intent = new Intent(this, NewResetPwdActivity.class);
			// Spaces are stripped from the phone number before it is handed on, as in login.
			intent.putExtra("phone", mPhoneEdit.getText().toString().replaceAll(" ", ""));
			startActivityForResult(intent, REQUEST_RESET_PWD);
		} else if (v == mRegisterTxt) {
			startActivityForResult(new Intent(this, NewRegisterActivity.class), REQUEST_REGISTER);
		}
	}

	private void login() {
		// Spaces are removed, so "138 0000 0000" becomes "13800000000", and the stripped value is
		// kept for saving on success. The password is used exactly as typed.
		mPhoneNum = mPhoneEdit.getText().toString().replaceAll(" ", "");
		String pwd = mPwdEdit.getText().toString();
		// Checks run in order and stop at the first failure: empty phone, bad format, empty
		// password. Each failure turns the matching underline red.
		if (HuRunUtils.isEmpty(mPhoneNum)) {
			showToast("请填写手机号");
			mPhoneLine.setBackgroundColor(Color.RED);
		} else if (!HuRunUtils.isMobileNO(mPhoneNum)) {
			showToast("手机号格式不正确");
			mPhoneLine.setBackgroundColor(Color.RED);
		} else if (HuRunUtils.isEmpty(pwd)) {
			showToast("请填写密码");
			mPwdLine.setBackgroundColor(Color.RED);
		} else {
			// The analytics event is sent only for taps that passed validation, just before the
			// request.
			sendUmeng(this, "account", "login", "tapLogin");
			mController.phonelogin(mPhoneNum, pwd);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reset screen's phone replaces the field only when that screen returns RESULT_OK with
		// data.
		if (requestCode == REQUEST_RESET_PWD && resultCode == Activity.RESULT_OK && data != null) {
			mPhoneEdit.setText(data.getStringExtra("phone"));
		} else if (requestCode == REQUEST_REGISTER) {
			// 注册后：新用户去完善资料，老用户直接登录成功；手机号已注册(13)则带回手机号去登录
			if (resultCode == NewRegisterActivity.TO_FILLMSG || resultCode == NewRegisterActivity.TO_HOME
					|| resultCode == Activity.RESULT_OK) {
				if (resultCode == NewRegisterActivity.TO_FILLMSG) {
					// The fill-in screen starts before this activity finishes, and the caller
					// still receives RESULT_OK.
					startActivity(new Intent(this, NewFillInfomationActivity.class));
				}
				setResult(Activity.RESULT_OK);
				finish();
			} else if (resultCode == 13 && data != null) {
				// Any other result code from registration leaves the field unchanged.
				mPhoneEdit.setText(data.getStringExtra("phone").replaceAll(" ", ""));
			}
		}
	}

	@Override
	public void onSuccess(int flag, int requestCode, BaseJoggersResponse response, String... params) {
		if (requestCode == 141160) {
			// Saved only here, so the next visit pre-fills the last number that logged in
			// successfully.
			MySharedPreferencesMgr.setString("phone", mPhoneNum);
			isRefesh = false;
			showToast("登录成功");
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onFaile(int flag, int action, Throwable throwable, String msg, int requestCode) {
		if (requestCode == 141160) {
			// Falls back to a generic failure message when the controller supplies none.
			showToast(HuRunUtils.isNotEmpty(msg) ? msg : "登录失败");
		}
	}

	/**
	 * Holds whatever setActivatedState last received, starting false.
	 */
	private boolean mActivated;

	@Override
	public void setActivatedState(boolean state) {
		mActivated = state;
	}

	@Override
	public boolean getActivatedState() {
		return mActivated;
	}
}
