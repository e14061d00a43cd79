/*
 * Draws a single stroked arc from the top, running clockwise. Its length is the percentage passed
 * to setProgress, and its color is picked from the target name.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welrozo.joggers.R;

/**
 * 目标完成度圆环：颜色按目标类型（时间、距离、卡路里）
 */
public class CircleProgress extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mPercentage;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setProgress(int percentage, String target) {
		// The percentage is clamped to 0–100. Any target other than the two names, including null,
		// keeps the calorie color.
		mPercentage = Math.max(0, Math.min(100, percentage));
		int color = R.color.target_cal;
		if ("use_time".equals(target)) {
			color = R.color.target_time;
		} else if ("distance".equals(target)) {
			color = R.color.target_distance;
		}
		mPaint.setColor(getResources().getColor(color));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval is inset by half the stroke so the 4dp line stays inside the view. -90 is 12
		// o'clock and each percent is 3.6°, so 25 sweeps 90°.
		float inset = mPaint.getStrokeWidth() / 2;
		mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(mOval, -90, mPercentage * 3.6f, false, mPaint);
	}
}
