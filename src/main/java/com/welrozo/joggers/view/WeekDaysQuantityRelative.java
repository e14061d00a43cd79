/*
 * Draws a bar chart of seven daily values for one week picked from a list of weeks, with bars that
 * grow by animation. initDate copies the weeks (or eleven weeks of zeros), fills seven weekday
 * labels and rebuilds the columns through initView. It then registers a receiver for
 * "chart_broadcast_receiver". setHeight scales each bar to the tallest value of the week at
 * lightLine, and the receiver moves lightLine to the broadcast index and calls it again. Only the
 * (Context, AttributeSet) constructor inflates the layout and sets mContext, which initDate and
 * initView need.
 */
package com.welrozo.joggers.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.common.SchemeLog;

import java.util.ArrayList;

/**
 * 周历史记录布局
 */
public class WeekDaysQuantityRelative extends RelativeLayout {

	/**
	 * Column 0 holds marks, odd columns 1 to 13 hold the seven bars and even columns 2 to 14 are
	 * spacers, so each week array needs at least seven values.
	 */
	private int size = 15;// 图表中的列数，第一列为标记列，奇数列为柱

	private RelativeLayout markRelativeLayout;

	private Context mContext;
	private LinearLayout week_days_quantity_lay, week_days_quantity_dayslay;

	/**
	 * One Float[7] per week; setHeight indexes it with lightLine.
	 */
	ArrayList<Float[]> myChartlist = new ArrayList<Float[]>();
	private ArrayList<String> mDays = new ArrayList<String>();
	/**
	 * The seven one-pixel bar lines, in weekday order; index i matches value i of the chosen week.
	 */
	private ArrayList<View> mViews = new ArrayList<View>();

	/**
	 * Display width divided by 720; a 1080-pixel-wide screen gives 1.5, so label text size is 6 ×
	 * 1.5 = 9.
	 */
	private float scaleWidth;
	private float maxQuantity = 0;
	private int height = 0;
	/**
	 * Index of the week being drawn; 10 is the last of eleven weeks, so fewer weeks than eleven
	 * fail in setHeight until a broadcast changes it.
	 */
	private int lightLine = 10;

	broadcast_choose2 broadcast_c2;

	/**
	 * Makes the delayed first setHeight run once per instance; sethasRunInit(false) arms it again
	 * for the next initDate.
	 */
	private boolean hasRunInit = false;

	public WeekDaysQuantityRelative(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	public WeekDaysQuantityRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.week_days_quantity_relative, this);
		mContext = context;
		week_days_quantity_lay = (LinearLayout) findViewById(R.id.week_days_quantity_lay);
		week_days_quantity_dayslay = (LinearLayout) findViewById(R.id.week_days_quantity_dayslay);
	}

	public WeekDaysQuantityRelative(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void sethasRunInit(boolean hasRunInity) {
		this.hasRunInit = hasRunInity;
	}

	private void initView(Context context) {
		Log.v("zwb", "initView");
		week_days_quantity_lay.removeAllViews();
		week_days_quantity_dayslay.removeAllViews();
		mViews.clear();
		// Each pass clears the old columns first, so repeated initDate calls do not stack views.
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				markRelativeLayout = new RelativeLayout(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
						LayoutParams.MATCH_PARENT, 1);
				markRelativeLayout.setLayoutParams(params);
				week_days_quantity_lay.addView(markRelativeLayout);
				continue;
			}
			RelativeLayout dayBoard = new RelativeLayout(context);
			dayBoard.setLayoutParams(new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1));
			if (i % 2 == 1) {
				dayBoard.setBackgroundColor(getResources().getColor(R.color.week_days_quantity_back));
				View lineView = new View(context);
				lineView.setBackgroundColor(getResources().getColor(R.color.week_days_quantity_choose));
				lineView.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 1));
				// The line sits at the bottom, and setHeight scales it upward from there.
				dayBoard.setGravity(Gravity.BOTTOM);
				dayBoard.addView(lineView);
				mViews.add(lineView);
			}
			week_days_quantity_lay.addView(dayBoard);
		}
		// 生成日期显示
		for (int i = 0; i < size; i++) {
			TextView textView = new TextView(context);
			textView.setLayoutParams(new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1));
			if (i % 2 == 1) {
				// Odd column i shows label i / 2; for example column 5 shows label 2, the third
				// day.
				textView.setText(mDays.get(i / 2));
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setTextSize(6 * scaleWidth);
			}
			week_days_quantity_dayslay.addView(textView);
		}
		// setHeight reads the container's height, which is zero before the first layout pass, so
		// the first run waits 1000 ms.
		if (hasRunInit == false) {
			hasRunInit = true;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					SchemeLog.d("动画1", "   Handler");
					setHeight();
				}
			}, 1000);
		}
	}

	/**
	 * myChartlist为每周每天的数值，为null时填充11周的0
	 * 
	 * @param myChartlist
	 */
	public void initDate(ArrayList<Float[]> myChartlist) {
		Log.v("zwb", "initData");
		Display dis = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The width used here is the display's, not the view's.
		scaleWidth = (float) dis.getWidth() / 720;
		this.myChartlist.clear();
		mDays.clear();
		if (myChartlist != null) {
			this.myChartlist.addAll(myChartlist);
		} else {
			// With no data, eleven zero weeks keep lightLine 10 in range.
			for (int i = 0; i < 11; i++) {
				this.myChartlist.add(new Float[] { 0f, 0f, 0f, 0f, 0f, 0f, 0f });
			}
		}
		// 生成日期
		mDays.add("一");
		mDays.add("二");
		mDays.add("三");
		mDays.add("四");
		mDays.add("五");
		mDays.add("六");
		mDays.add("日");
		initView(mContext);
		if (broadcast_c2 == null) {
			broadcast_c2 = new broadcast_choose2();
		}
		// Each call registers the receiver; unRegisterBroadCase2 must pair with it, and after it
		// the next initDate builds a new receiver.
		mContext.registerReceiver(broadcast_c2, new IntentFilter(
				"chart_broadcast_receiver"));
	}

	public void unRegisterBroadCase2() {
		mContext.unregisterReceiver(broadcast_c2);
		broadcast_c2 = null;
	}

	public class broadcast_choose2 extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			int choose = arg1.getIntExtra("chart_broadcast_choose", 0);
			// Indexes outside the week list are dropped, so lightLine stays valid.
			if (choose < 0 || choose >= myChartlist.size()) {
				return;
			}
			lightLine = choose;
			setHeight();
		}

	}

	public void setHeight() {
		final int height = week_days_quantity_lay.getHeight();
		maxQuantity = 0;
		// Finds the largest value of the chosen week; that value fills the full container height.
		for (int i = 0; i < myChartlist.get(lightLine).length; i++) {
			if (maxQuantity < Float.valueOf(myChartlist.get(lightLine)[i])) {
				maxQuantity = Float.valueOf(myChartlist.get(lightLine)[i]);
			}
		}
		int maxPacient = (int) (maxQuantity / 5f);
		// Example: height 300 and top value 10 give 30 pixels per unit.
		final float scaleRate = height / maxQuantity;
		markRelativeLayout.removeAllViews();
		Log.v("zwb", "height");
		for (int i = 0; i < mViews.size(); i++) {
			mViews.get(i).clearAnimation();
			// Scales Y from 0 to value × rate − 1 around the bottom edge, so a value of 5 above
			// turns the one-pixel line into a bar about 150 pixels tall.
			Animation animation = new ScaleAnimation(1f, 1f, 0, (int) (myChartlist
					.get(lightLine)[i] * scaleRate) - 1,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1f);
			animation.setDuration(1000);
			// Keeps the final scale after the animation, so the bar stays at full height.
			animation.setFillAfter(true);
			mViews.get(i).startAnimation(animation);
		}
	}

}
