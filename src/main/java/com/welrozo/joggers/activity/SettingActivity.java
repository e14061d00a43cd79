package com.welrozo.joggers.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;

/**
 * 设置页：账号绑定、隐私、推送设置、关于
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
		}
	}
}
