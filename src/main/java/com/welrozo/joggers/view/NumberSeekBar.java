/*
 * On every draw, paints a bitmap bubble and a text above the SeekBar's progress point, placing
 * both from the current progress and the configured paddings. The top padding set through
 * setMyPadding adds the bubble height, so setBitmap must be called first to leave room for the
 * bubble above the track.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 进度条上方带气泡的SeekBar：气泡图片跟随滑块，气泡里显示 slideText
 */
public class NumberSeekBar extends SeekBar {

	private Bitmap bitmap;
	private int bmpWidth, bmpHeight;
	private int imagePaddingX, imagePaddingY;
	private int textPaddingX, textPaddingY;
	private String slideText = "";
	private boolean touchAble = true;
	/** 气泡当前的横向位置，随进度变化；cleanPopOffset 把它放回起点 */
	private float popOffset;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberSeekBar(Context context) {
		super(context);
	}

	public NumberSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchAble(boolean touchAble) {
		this.touchAble = touchAble;
	}

	public void setBitmap(int resId, int width, int height) {
		// width and height are the drawn size, and onDraw scales the bitmap into that rectangle.
		bitmap = BitmapFactory.decodeResource(getResources(), resId);
		bmpWidth = width;
		bmpHeight = height;
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
	}

	public void setTextColor(int color) {
		paint.setColor(color);
	}

	public void setMyPadding(int left, int top, int right, int bottom) {
		setPadding(left, top + bmpHeight, right, bottom);
	}

	public void setImagePadding(int x, int y) {
		imagePaddingX = x;
		imagePaddingY = y;
	}

	public void setTextPadding(int x, int y) {
		textPaddingX = x;
		textPaddingY = y;
	}

	public void setSlideText(String text) {
		slideText = text == null ? "" : text;
	}

	public void cleanPopOffset() {
		popOffset = getPaddingLeft();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With touchAble false, every touch returns false, so the thumb cannot be dragged.
		return touchAble && super.onTouchEvent(event);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int track = getWidth() - getPaddingLeft() - getPaddingRight();
		// Finds the progress point across the padded track. With a width of 300, padding of 20 on
		// each side and progress 50 of 100, this gives 20 + 260 × 0.5 = 150. A max of 0 leaves the
		// point at the left padding.
		popOffset = getPaddingLeft() + (getMax() > 0 ? track * getProgress() / (float) getMax() : 0);
		float left = popOffset - bmpWidth / 2f + imagePaddingX;
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, new Rect((int) left, imagePaddingY, (int) left + bmpWidth,
					imagePaddingY + bmpHeight), paint);
		}
		float textWidth = paint.measureText(slideText);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centers the text vertically in the bubble, since half of ascent plus descent is the
		// offset from the baseline to the glyph center.
		float baseline = imagePaddingY + bmpHeight / 2f - (fm.ascent + fm.descent) / 2f + textPaddingY;
		canvas.drawText(slideText, popOffset - textWidth / 2f + textPaddingX, baseline, paint);
	}
}
