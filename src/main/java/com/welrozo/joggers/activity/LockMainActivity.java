/*
 * Shows a lock-screen view of the current run (elapsed time, pace and distance) above the
 * keyguard, filled first from RunTracker and then refreshed through the ILockSportListener
 * callbacks that SportController sends once this activity registers as its lock listener. The user
 * leaves by dragging the lock bar down near the screen bottom, by two taps within 500 ms, or by
 * pressing Home, which arrives as a close-system-dialogs broadcast. Back is swallowed. finish()
 * detaches the listener and onDestroy unregisters the Home receiver.
 */
package com.welrozo.joggers.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.SportController;
import com.welrozo.joggers.listener.ILockSportListener;
import com.welrozo.joggers.manager.RunTracker;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.SportInfo;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.HuRunUtils;

public class LockMainActivity extends JalraBexActivity implements OnClickListener, ILockSportListener {
	private TextView mTimer_tv, mDistance_tv, mPs_tv;
	private SportController mSportController;
	private RunTracker mDataManger;
	public static final boolean isFrount = true;
	private LinearLayout mLockLayout;
	private ImageView mLock_bar;
	private KeyguardManager keyguardManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;
	private HomeWatcherReceiver mHomeKeyReceiver;
	private static final String LOG_TAG = "HomeReceiver";
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
	private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
	int vTop;
	private int statusBarHeight;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added before setContentView so the window shows over the lock screen, wakes the display
		// and dismisses a non-secure keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.lock_layout);
		// Used by the drag handler to judge how near the bar is to the bottom edge; it is 0 if the
		// lookup fails.
		statusBarHeight = this.getTopHeight();
		SchemeLog.verbose("zwb", "statusBarHeight:" + statusBarHeight);
		// register
		mHomeKeyReceiver = new HomeWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Registered here and unregistered in onDestroy, so it lives for the whole activity.
		registerReceiver(mHomeKeyReceiver, homeFilter);
		init();
	}

	/**
	 * Only the short Home-press reason closes the screen; the other reasons are matched but change
	 * nothing.
	 */
	class HomeWatcherReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
					// 短按Home键
					finish();
				} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
					// 长按Home键 或者 activity切换键
				} else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
					// 锁屏

				} else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
					// 长按Home键
				}
			}
		}
	}

	/**
	 * Reads the id of the system status_bar_height dimen by reflection and converts it to pixels;
	 * any exception, such as a missing class or field, is printed and leaves the result at 0.
	 */
	@SuppressWarnings("unused")
	private int getTopHeight() {
		Class<?> c = null;
		Object obj = null;
		int top = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			int temp = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
			top = getResources().getDimensionPixelSize(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return top;
	}

	private void init() {
		mTimer_tv = (TextView) findViewById(R.id.timer_tv);
		mDistance_tv = (TextView) findViewById(R.id.distance_tv);
		mPs_tv = (TextView) findViewById(R.id.ps_tv);
		mLock_bar = (ImageView) findViewById(R.id.lock_bar);
		mLockLayout = (LinearLayout) findViewById(R.id.lock_layout);
		// Both are app-wide singletons; registering as lock listener makes the controller push
		// timer and canvasInfo updates to this screen.
		mSportController = SportController.getInstance(HuPuApp.getAppInstance());
		mDataManger = RunTracker.getInstance(HuPuApp.getAppInstance());
		mSportController.setLockListener(this);
		mLockLayout.setOnClickListener(this);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Condensed Bold.ttf");
		mTimer_tv.setTypeface(typeface);
		mDistance_tv.setTypeface(typeface);
		mPs_tv.setTypeface(typeface);
		// Fills the views at once so they are not blank until the first callback; the count is
		// scaled by 1000 exactly as timer() does.
		String timers = DateHelper.secondsToStr(mDataManger.getHeartRateCount() * 1000, true, true);
		mTimer_tv.setText(timers);
		mPs_tv.setText(mDataManger.getPaceDisplay());
		mDistance_tv.setText(mDataManger.getDistanceDisplay());
		// These fields persist across gestures because one listener instance lives as long as the
		// bar.
		mLock_bar.setOnTouchListener(new OnTouchListener() {
			private float downX;
			private float downY;
			private int deltaX;
			private int deltaY;
			private int originalTop;
			private int originalBottom;
			boolean initialized = false;
			private int currentTop;
			private float rawX;
			private float rawY;
			private float rawDownX;
			private float rawDownY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					rawDownX = event.getRawX();
					rawDownY = event.getRawY();
					// The rest position is captured only on the first touch, so later drags
					// measure from where the layout placed the bar, not from a dragged spot.
					if (!initialized) {
						originalTop = v.getTop();
						originalBottom = v.getBottom();
						initialized = true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					deltaX = (int) (event.getRawX() - downX);
					deltaY = (int) (event.getRawY() - downY);
					rawX = event.getRawX();
					rawY = event.getRawY();
					if (v.getBottom() <= HuRunUtils.getPingMuHeight(LockMainActivity.this)) {

					}
					currentTop = v.getTop();
					if ((currentTop - originalTop) > -600
							&& (HuRunUtils.getPingMuHeight(LockMainActivity.this) - (v.getHeight() + currentTop + statusBarHeight)) > 0) {

					}
					// Finger travel in screen pixels since the down event; positive means
					// downward.
					int tempY = (int) (rawY - rawDownY);
					SchemeLog.debug("QQ", "b:" + v.getBottom() + " t:" + (v.getHeight() + currentTop) + " bottom:" + originalBottom + " "
							+ (HuRunUtils.getPingMuHeight(LockMainActivity.this) - originalBottom) + " temPY:" + tempY);
					// Limits downward travel: with screen height 1920 and original bottom 1600,
					// the allowance is 320, so a 400 px drag with the bar bottom at 1900 becomes
					// 1900 - 1600 = 300.
					if (v.getBottom() > originalBottom && tempY > (HuRunUtils.getPingMuHeight(LockMainActivity.this) - originalBottom)) {
						tempY = v.getBottom() - originalBottom;
					}
					// Upward travel is capped at 300 px above the rest position.
					if (tempY < -300) {
						tempY = -300;
					}
					SchemeLog.info(
							"QQ",
							"getBottom:" + v.getBottom() + " top:" + currentTop + " barh:" + statusBarHeight + " tempY:" + tempY + " vh:"
									+ v.getHeight() + " " + (v.getBottom() - HuRunUtils.getPingMuHeight(LockMainActivity.this)+statusBarHeight));
					// Shifts the bar by tempY from its original top, keeping its left edge, width
					// and height.
					v.layout(v.getLeft(), tempY + originalTop, v.getWidth() + v.getLeft(), tempY + originalTop + v.getHeight());
					break;
				case MotionEvent.ACTION_UP:
					// Closes when the released bar's bottom passes the screen height minus the
					// status bar, e.g. 1920 - 60 = 1860; the bar is snapped back to its rest
					// position either way.
					if (v.getBottom() > (HuRunUtils.getPingMuHeight(LockMainActivity.this) - statusBarHeight)) {
						finish();
					}
					v.layout(v.getLeft(), originalTop, v.getWidth() + v.getLeft(), originalTop + v.getHeight());
					break;
				}
				// Consuming every event keeps the move and up events coming to this view.
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHomeKeyReceiver != null)
			unregisterReceiver(mHomeKeyReceiver);
	}

	@Override
	public void finish() {
		// Not in onDestroy: a screen reopened by the service sets itself as listener before the
		// old one is destroyed.
		if (mSportController != null)
			mSportController.setLockListener(null);
		super.finish();
	}

	/**
	 * Double-tap state for the layout: whether the next tap starts a pair, and the time of the
	 * first tap.
	 */
	boolean isFrist = true;
	long time;

	@Override
	public void onClick(View v) {
		if (v == mLockLayout) {
			// Taps at 0 ms and 400 ms close the screen; taps at 0 and 700 only reset the state, so
			// a third tap at 900 starts a new pair.
			if (isFrist) {
				time = System.currentTimeMillis();
				isFrist = false;
			} else {
				if ((System.currentTimeMillis() - time) <= 500) {
					finish();
				} else {
					isFrist = true;
				}
			}

		}
	}

	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so it cannot leave the lock screen; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void timer(long timer) {
		// The tick value is scaled to milliseconds for DateHelper, and pace is re-read from
		// RunTracker on each tick.
		String timers = DateHelper.secondsToStr(timer * 1000, true, true);
		mTimer_tv.setText(timers);
		mPs_tv.setText(mDataManger.getPaceDisplay());
	}

	@Override
	public void canvasInfo(SportInfo info) {
		// Distance comes from RunTracker, not from the passed SportInfo.
		mDistance_tv.setText(mDataManger.getDistanceDisplay());
	}
}
