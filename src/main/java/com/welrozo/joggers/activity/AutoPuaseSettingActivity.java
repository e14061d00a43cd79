/*
 * Lets the user turn auto pause on or off. The choice is kept in isCheck and written to
 * preferences under AUTO_PAUSE only when leaving through the back image or the back key, so it is
 * not saved if the screen closes another way.
 */
package com.welrozo.joggers.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.MySharedPreferencesMgr;

/**
 * 设置是否自动暂停功能本地
 */
public class AutoPuaseSettingActivity extends JalraBexActivity implements View.OnClickListener {

	private ImageView mIv_SettingNoti;

	private ImageView mBackImage;

	/**
	 * Current switch state, loaded from preferences in onCreate and flipped on each tap.
	 */
	private boolean isCheck;
	/**
	 * Preference key for the switch; false is used when nothing is stored.
	 */
	public static final String AUTO_PAUSE = "auto_pause";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_puase_setting);

		((TextView) findViewById(R.id.layout_title_text)).setText("自动暂停");

		mIv_SettingNoti = (ImageView) findViewById(R.id.setting_notification);
		mBackImage = (ImageView) findViewById(R.id.layout_title_gohome);

		mBackImage.setBackgroundResource(R.drawable.btn_goback);// 标题栏返回
		mBackImage.setOnClickListener(this);
		// 自动暂停开关
		mIv_SettingNoti.setOnClickListener(this);

		isCheck = MySharedPreferencesMgr.getBoolean(AutoPuaseSettingActivity.AUTO_PAUSE, false);
		if (isCheck)
			mIv_SettingNoti.setBackgroundResource(R.drawable.set_btn_switchon);
		else
			mIv_SettingNoti.setBackgroundResource(R.drawable.set_btn_switchoff);

	}

	@Override
	public void onClick(View v) {
		if (v == mBackImage) {
			MySharedPreferencesMgr.setBoolean(AutoPuaseSettingActivity.AUTO_PAUSE, isCheck);
			finish();
		} else if (v == mIv_SettingNoti) { // 自动暂停开关
			// The image is chosen from the old value before the flip, so on shows off and off
			// shows on.
			if (isCheck)
				mIv_SettingNoti.setBackgroundResource(R.drawable.set_btn_switchoff);
			else
				mIv_SettingNoti.setBackgroundResource(R.drawable.set_btn_switchon);
			isCheck = !isCheck;
		}
	}

	@Override
	public void onBackPressed() {
		MySharedPreferencesMgr.setBoolean(AutoPuaseSettingActivity.AUTO_PAUSE, isCheck);
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key saves through onBackPressed before the event is also passed to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}

		return super.onKeyDown(keyCode, event);
	}
}
