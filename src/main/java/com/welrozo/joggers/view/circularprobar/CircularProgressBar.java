/*
 * Draws a ring-shaped progress indicator: a full track circle in one colour and, over it, an arc
 * in the primary colour whose sweep is progress/max of 360 degrees, starting at 12 o'clock. The
 * setters only store state and call invalidate, so each change appears at the next onDraw.
 * setProgress also reports the clamped value and its fraction to the listener before redrawing.
 */
package com.welrozo.joggers.view.circularprobar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度条：底环为背景色，进度弧为主色，从12点方向顺时针画
 */
public class CircularProgressBar extends View {

	public interface OnProgressChangeListener {
		void onChange(int max, int progress, float percent);
	}

	private int max = 100;
	private int progress;
	private int circleWidth = 10;
	private int primaryColor = Color.parseColor("#39b7d9");
	private int trackColor = Color.parseColor("#E2E2E2");
	private OnProgressChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircularProgressBar(Context context) {
		super(context);
	}

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	/**
	 * Values above max are cut to max, so progress 150 with max 100 is stored as 100 and reported
	 * as fraction 1.0. A max of 0 or less reports 0 instead of dividing.
	 */
	public void setProgress(int progress) {
		this.progress = Math.min(progress, max);
		if (listener != null) {
			listener.onChange(max, this.progress, max > 0 ? this.progress / (float) max : 0);
		}
		invalidate();
	}

	public void setCircleWidth(int width) {
		circleWidth = width;
		invalidate();
	}

	public void setPrimaryColor(int color) {
		primaryColor = color;
		invalidate();
	}

	/** 底环的颜色 */
	@Override
	public void setBackgroundColor(int color) {
		trackColor = color;
		invalidate();
	}

	public void setOnProgressChangeListener(OnProgressChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = circleWidth / 2f;
		float size = Math.min(getWidth(), getHeight());
		// The square of side min(width, height) is centred and inset by half the stroke so the
		// stroke stays inside the view; for a 200x100 view with width 10 the oval runs from 55,5
		// to 145,95.
		oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
				(getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(circleWidth);
		paint.setColor(trackColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		if (max > 0 && progress > 0) {
			paint.setColor(primaryColor);
			// Starting at -90 degrees puts the arc's start at the top; progress 25 of 100 sweeps
			// 90 degrees clockwise to 3 o'clock.
			canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		}
	}
}
