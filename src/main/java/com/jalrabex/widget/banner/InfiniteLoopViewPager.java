/*
 * A carousel pager that maps page indexes into a large virtual range when its adapter is an
 * InfiniteLoopAdapter. It also reports touch gestures to a caller-supplied Handler, which cancels
 * and re-posts messages as the user drags. setHandlerAndAdapter sets the handler before the
 * adapter, and every touch case but ACTION_MOVE uses it.
 */
package com.jalrabex.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 轮播控件
 */
public class InfiniteLoopViewPager extends MyViewPager {

	private Handler handler;

	private float downX;
	private float deltaX;

	public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InfiniteLoopViewPager(Context context) {
		super(context);
	}

	@Override
	public void setAdapter(BannerPagerAdapter adapter) {
		super.setAdapter(adapter);
		// This goes through the overridden setCurrentItem, so the adapter must already be set.
		setCurrentItem(0);
	}

	public void setHandlerAndAdapter(Handler handler, BannerPagerAdapter adapter){
		this.handler = handler;
		setAdapter(adapter);
	}

	@Override
	public void setCurrentItem(int item) {
		// For example, with a real count of 4 the offset is 400000, so item 0 maps to page 400000
		// plus 0.
		super.setCurrentItem(getVirtualOffset() + (item % getAdapter().getCount()));
	}

	// Start in the middle of the virtual range so the pager can scroll both ways
	private int getVirtualOffset() {
		return getAdapter() instanceof InfiniteLoopAdapter ?
				((InfiniteLoopAdapter) getAdapter()).getRealCount() * 100000 : 0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				// Pending handler messages are dropped as soon as a finger touches down.
				handler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_MOVE:
				deltaX = ev.getX() - downX;
				break;
			case MotionEvent.ACTION_UP:
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(1);
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture sends message 0 after a leftward drag and message 2 after a
				// rightward one. With no horizontal movement, nothing is sent.
				if (deltaX < 0){
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessage(0);
				} else if (deltaX > 0){
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessage(2);
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
