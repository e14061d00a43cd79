/*
 * Shows the splash layout, then after SPLASH_TIME (2000 ms) opens HomeActivity and finishes
 * itself.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;

/**
 * 启动页：停留片刻后进入首页
 */
public class SplashActivity extends JalraBexActivity {
	private static final long SPLASH_TIME = 2000;
	private final Handler mHandler = new Handler();
	private final Runnable mGoHome = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this, HomeActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mHandler.postDelayed(mGoHome, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		// If the splash is left early, removing the callback stops HomeActivity from opening after
		// this activity is gone.
		mHandler.removeCallbacks(mGoHome);
		super.onDestroy();
	}
}
