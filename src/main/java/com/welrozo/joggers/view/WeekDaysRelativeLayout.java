/*
 * Shows eleven weeks as columns of seven blocks, with the number of run days in each week filled
 * from the bottom of its column. initDate stores the counts (or eleven zeros) and a Monday label
 * per week from DateHelper.getMonday(0) back to getMonday(-10). initView rebuilds the headers, the
 * day-count labels and the block grid, then highlights the week at lightLine. A receiver on
 * "chart_broadcast_receiver" moves that highlight to the broadcast index through setLight.
 */
package com.welrozo.joggers.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.utils.DateHelper;

import java.util.ArrayList;

/**
 * 周历史显示布局
 */
public class WeekDaysRelativeLayout extends RelativeLayout {

	private Context mContext;
	private LinearLayout week_days_linearlay, week_days_bolcks_all, week_days_dayslay;

	private ArrayList<Integer> mDatas = new ArrayList<Integer>();
	private ArrayList<String> mDays = new ArrayList<String>();
	private float scaleWidth;
	private ArrayList<TextView> mDayCountTextViews = new ArrayList<TextView>();
	/**
	 * Grid of views indexed [week][row]; row 0 is the top block.
	 */
	private View blocks[][] = new View[11][7];
	/**
	 * Highlighted week, starting at the last of eleven.
	 */
	private int lightLine = 10;

	broadcast_choose broadcast_c;

	public WeekDaysRelativeLayout(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	public WeekDaysRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.week_days_relative, this);
		// Only this constructor inflates the layout and sets mContext; initDate needs both.
		mContext = context;
	}

	public WeekDaysRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initView(Context context) {
		week_days_linearlay = (LinearLayout) findViewById(R.id.week_days_linearlay);
		week_days_bolcks_all = (LinearLayout) findViewById(R.id.week_days_bolcks_all);
		week_days_dayslay = (LinearLayout) findViewById(R.id.week_days_dayslay);
		week_days_dayslay.removeAllViews();
		week_days_bolcks_all.removeAllViews();
		week_days_linearlay.removeAllViews();
		mDayCountTextViews.clear();
		// 绘制日期表头
		for (int i = 0; i < mDays.size(); i++) {
			TextView textView = new TextView(context);
			// Labels are drawn in reverse, so the getMonday(-10) label is leftmost and the
			// getMonday(0) label is rightmost.
			textView.setText(mDays.get((mDays.size() - 1) - i));
			textView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			textView.setTextSize(6 * scaleWidth);
			textView.setTextColor(Color.BLACK);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			week_days_dayslay.addView(textView);
		}
		// 绘制天数表头
		for (int i = 0; i < mDatas.size(); i++) {
			TextView textView = new TextView(context);
			textView.setText(String.valueOf(mDatas.get(i)) + "天");
			textView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			textView.setTextSize(6 * scaleWidth);
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 0, 0, 10);
			textView.setBackgroundResource(R.drawable.bj_day);
			// Every count starts hidden; setLight shows only the highlighted week's.
			textView.setVisibility(View.INVISIBLE);
			mDayCountTextViews.add(textView);
			week_days_linearlay.addView(textView);
		}
		// 绘制方块
		for (int i = 0; i < 11; i++) {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			for (int j = 0; j < 7; j++) {
				View view = new View(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
				params.setMargins(1, 1, 1, 1);
				// Runs fill from the bottom: 3 days gives rows 0 to 3 the no-run colour and rows 4
				// to 6 the run colour.
				if (j < 7 - mDatas.get(i)) {
					view.setBackgroundColor(getResources().getColor(R.color.week_days_no_run));
				} else {
					view.setBackgroundColor(getResources().getColor(R.color.week_days_no_choose));
				}
				view.setLayoutParams(params);
				linearLayout.addView(view);
				blocks[i][j] = view;
			}
			week_days_bolcks_all.addView(linearLayout);
		}
		// Called with the current index, this clears that column and repaints it, so a rebuilt
		// grid shows the highlight again.
		setLight(lightLine);
	}

	/**
	 * mDatas为每周跑步天数，为null时填充11周的0
	 * 
	 * @param mDatas
	 */
	public void initDate(ArrayList<Integer> mDatas) {
		Display dis = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		scaleWidth = (float) dis.getWidth() / 720;
		this.mDatas.clear();
		mDays.clear();
		if (mDatas != null) {
			this.mDatas.addAll(mDatas);
			// Eleven Monday labels are made whatever the length of the given list.
			for (int i = 0; i > -11; i--) {
				mDays.add(DateHelper.getMonday(i));
			}
		} else {
			for (int i = 0; i > -11; i--) {
				this.mDatas.add(0);
				mDays.add(DateHelper.getMonday(i));
			}

		}
		initView(mContext);
		if (broadcast_c == null) {
			broadcast_c = new broadcast_choose();
		}
		// Each call registers the receiver; unRegisterBroadCase must pair with it.
		mContext.registerReceiver(broadcast_c, new IntentFilter("chart_broadcast_receiver"));
	}

	public void unRegisterBroadCase() {
		mContext.unregisterReceiver(broadcast_c);
		broadcast_c = null;
	}

	/**
	 * Repaints the old highlighted column in the plain run colour and paints column i in the
	 * chosen colour. Only the bottom mDatas.get(...) rows of each column change. It then swaps
	 * which day-count label is visible and stores i as the new lightLine.
	 */
	public void setLight(int i) {
		for (int j = 7 - mDatas.get(lightLine); j < 7; j++) {
			blocks[lightLine][j].setBackgroundColor(getResources().getColor(R.color.week_days_no_choose));
		}
		for (int j = 7 - mDatas.get(i); j < 7; j++) {
			blocks[i][j].setBackgroundColor(getResources().getColor(R.color.week_days_choose));
		}
		mDayCountTextViews.get(lightLine).setVisibility(View.INVISIBLE);
		mDayCountTextViews.get(i).setVisibility(View.VISIBLE);
		lightLine = i;
	}

	public class broadcast_choose extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			int getCallBackValue = arg1.getIntExtra("chart_broadcast_choose", 0);
			// Checks the index against the counts, the grid and the labels, so setLight cannot go
			// out of range in any of them.
			if (getCallBackValue < 0 || getCallBackValue >= mDatas.size()
					|| getCallBackValue >= blocks.length
					|| getCallBackValue >= mDayCountTextViews.size()) {
				return;
			}
			setLight(getCallBackValue);
		}

	}

}
