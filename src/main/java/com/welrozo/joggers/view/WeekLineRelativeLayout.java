/*
 * Stacks a WeekLineView and a WeekLineButton and fits the button over the chart's plotting area.
 * setWeekLineDate passes the data to the view first, then sizes the button from the screen size
 * and the view's margins. It copies the view's point coordinates into the button, starting it on
 * the last point.
 */
package com.welrozo.joggers.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.welrozo.joggers.R;

import java.util.ArrayList;

/**
 * 周里程线布局和周折线控制按钮的布局
 */
public class WeekLineRelativeLayout extends RelativeLayout {

	public WeekLineRelativeLayout(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	public WeekLineRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.week_line_relative, this);
		weekline_view = (WeekLineView) findViewById(R.id.weekline_view);
		weekline_btn = (WeekLineButton) findViewById(R.id.weekline_btn);
	}

	public WeekLineRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public WeekLineView weekline_view;
	public WeekLineButton weekline_btn;
	
	/**
	 * Passes the chart's left offset to the button, which needs it to match raw touch x to points.
	 */
	public void setMarLeft(float marLeft){
		weekline_btn.setMarLeft(marLeft);
	}

	private ArrayList<Float> mYs = new ArrayList<Float>();
	private ArrayList<Float> mXs = new ArrayList<Float>();

	@SuppressWarnings("deprecation")
	public void setWeekLineDate(ArrayList<Float> data) {
		// The view must be initialised first, since its margins and point lists are read below.
		weekline_view.init(data);

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Example: a 1080 × 1920 screen, 20-pixel side margins and a 100-pixel title give width
		// 1040 and height 1820 / 3 − 70 = 536.
		int width = wm.getDefaultDisplay().getWidth()
				- getResources().getDimensionPixelOffset(
						R.dimen.weekline_view_mar_left_right) * 2;
		int height = (wm.getDefaultDisplay().getHeight() - getResources().getDimensionPixelOffset(R.dimen.title))
				/ 3
				- (int) (getResources().getDimensionPixelOffset(
						R.dimen.weekline_view_mar_left_right) * 3.5f);

		int topMar = weekline_view.getMarTop();
		int buttomMar = weekline_view.getMarButtom();
		int buttomLineW = weekline_view.getButtomLineWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height - topMar - buttomMar - buttomLineW / 2);
		params.setMargins(0, topMar, 0, buttomMar);
		weekline_btn.setLayoutParams(params);
		mXs = weekline_view.getMXs();
		mYs = weekline_view.getMYs();
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		weekline_btn.measure(w, h);
		int thisH = weekline_btn.getMeasuredHeight();
		// Places the marker on the last point's y only when mYs has an entry for the last x.
		if (mYs.size() > mXs.size() - 1) {
			weekline_btn.setPointPosition(mYs.get(mXs.size() - 1),thisH);
		}
		// setmXs reads the last x to position the slider, so the list must not be empty.
		weekline_btn.setmXs(mXs);
		weekline_btn.setmYs(mYs);

	}
}
