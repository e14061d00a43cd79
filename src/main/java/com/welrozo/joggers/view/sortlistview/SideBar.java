/*
 * Draws a vertical strip of index letters in equal-height slots. A touch maps its y position to a
 * slot, and each move into a new slot reports that letter to the listener and shows it in the
 * optional overlay TextView. Lifting or cancelling the touch hides the overlay and forgets the
 * chosen slot.
 */
package com.welrozo.joggers.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：按下或滑动到某个字母时通知监听者，并在中间的TextView显示该字母
 */
public class SideBar extends View {
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private int letterCount = LETTERS.length;
	/**
	 * The slot last reported, or -1 when no touch is active; it stops repeated callbacks while the
	 * finger stays in one slot.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** 1：只显示A-Z；其他：A-Z和# */
	public void setZiM(int type) {
		// "#" is the last entry, so dropping one from the count removes just that letter.
		letterCount = type == 1 ? LETTERS.length - 1 : LETTERS.length;
		invalidate();
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / letterCount;
		paint.setTextSize(itemHeight * 0.7f);
		for (int i = 0; i < letterCount; i++) {
			// A baseline at 0.8 of each slot, with text 0.7 of the slot height, keeps each letter
			// within its own slot.
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With a height of 540 and 27 letters each slot is 20 pixels, so y 45 gives 2.25, which
		// truncates to index 2, "C".
		int index = (int) (event.getY() / getHeight() * letterCount);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else if (index != choose && index >= 0 && index < letterCount) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		// Consuming every event keeps the whole gesture on the strip.
		return true;
	}
}
