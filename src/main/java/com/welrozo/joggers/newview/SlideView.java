/*
 * Turns a list row into a horizontal strip whose right-hand holder is revealed by dragging left.
 * The row scrolls its own content between 0 and the holder width, and it snaps open or shut when
 * the finger lifts. Each change is reported to the optional OnSlideListener. Inside a
 * PinnedHeaderListView, the row obeys that list's isRightScoll switch and stores itself there as
 * the open row.
 */
package com.welrozo.joggers.newview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.welrozo.joggers.R;
import com.welrozo.joggers.newview2.PinnedHeaderListView;

/**
 * 可向左滑开、露出右侧操作区（R.id.holder）的列表行
 */
public class SlideView extends LinearLayout {
	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	private final View mHolder;
	private OnSlideListener mOnSlideListener;
	private float mDownX;
	private int mStartScrollX;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.slide_view_merge, this);
		mHolder = findViewById(R.id.holder);
	}

	public void setOnSlideListener(OnSlideListener listener) {
		mOnSlideListener = listener;
	}

	/** 收起 */
	public void shrink() {
		if (getScrollX() != 0) {
			scrollTo(0, 0);
			notifySlide(SLIDE_STATUS_OFF);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getParent() instanceof PinnedHeaderListView && !((PinnedHeaderListView) getParent()).isRightScoll) {
			return super.onTouchEvent(event);
		}
		// The holder width is the full scroll range, from 0 (closed) to holderWidth (open).
		int holderWidth = mHolder.getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mStartScrollX = getScrollX();
			notifySlide(SLIDE_STATUS_START_SCROLL);
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging left raises scrollX by the finger's travel from the down point. With a
			// holder of 120 and a down point at 300, a finger at 220 gives 80, while a finger at
			// 100 gives 200, which is clamped to 120.
			int x = mStartScrollX + (int) (mDownX - event.getX());
			scrollTo(Math.max(0, Math.min(holderWidth, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The row opens only past half the holder: with a holder of 120, a scroll of 61 opens
			// it and 60 closes it.
			if (getScrollX() > holderWidth / 2) {
				scrollTo(holderWidth, 0);
				if (getParent() instanceof PinnedHeaderListView) {
					((PinnedHeaderListView) getParent()).mPreItemView = this;
				}
				notifySlide(SLIDE_STATUS_ON);
			} else {
				scrollTo(0, 0);
				notifySlide(SLIDE_STATUS_OFF);
			}
			break;
		}
		// On ACTION_DOWN the distance term is 0, so only super.onTouchEvent decides that return.
		return super.onTouchEvent(event) || Math.abs(mDownX - event.getX()) > 0;
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}
}
