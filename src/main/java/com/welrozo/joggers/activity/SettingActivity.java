/*
 * Opens the account binding, privacy, push and about screens, and performs logout. The logout row
 * appears only when a token is saved. Logout notifies the server, blanks the saved login keys,
 * clears the binding manager and logs out of RongCloud. It then broadcasts msgLogout, which
 * HomeActivity's receiver turns into an unread-count refresh and an onLogout call.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welrozo.joggers.R;
import com.welrozo.joggers.manager.UserBindingManager;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置页：账号绑定、隐私、推送设置、关于、退出登录
 */
public class SettingActivity extends JalraBexActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setOnClickListener(R.id.setting_back);
		setOnClickListener(R.id.setting_bind_account);
		setOnClickListener(R.id.setting_secret);
		setOnClickListener(R.id.setting_push);
		setOnClickListener(R.id.setting_about);
		setOnClickListener(R.id.setting_logout);
		boolean loggedIn = !TextUtils.isEmpty(MySharedPreferencesMgr.getString("token", ""));
		findViewById(R.id.setting_logout).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
	}

	@Override
	public void treatClickEvent(int id) {
		if (id == R.id.setting_back) {
			finish();
		} else if (id == R.id.setting_bind_account) {
			startActivity(new Intent(this, BindAccountActivity.class));
		} else if (id == R.id.setting_secret) {
			startActivity(new Intent(this, MySecretActivity.class));
		} else if (id == R.id.setting_push) {
			startActivity(new Intent(this, PushSettingActivity.class));
		} else if (id == R.id.setting_about) {
			startActivity(new Intent(this, AboutMeActivity.class));
		} else if (id == R.id.setting_logout) {
			logout();
		}
	}

	/** 退出登录：通知服务端(user/quit)，清除本地登录用户，退出融云，广播msgLogout */
	private void logout() {
		// One time string goes into both the request and the signed map, so the signature covers
		// the same time the request carries.
		String time = TimeUtil.getTimeString();
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("client", mDeviceId);
		// The token is copied into the sign map before the loop below blanks it.
		sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		sign.put("time", time);
		initParameter();
		sendRequest(time, 45, null, mParams, new DataResponseHandler(this), true, RequestUtils.getRequestSign(sign));
		// Keys are set to "" rather than removed. onCreate's login check treats an empty token as
		// logged out.
		for (String key : new String[]{"token", "uid", "nickname", "header", "im_token", "mycenterInfo"}) {
			MySharedPreferencesMgr.setString(key, "");
		}
		MySharedPreferencesMgr.setBoolean("bindstation", false);
		UserBindingManager.getInstance().clear();
		RongCloudUtil.getInstance().logout();
		sendBroadcast(new Intent("com.welrozo.joggers.action.msgLogout"));
		finish();
	}
}
