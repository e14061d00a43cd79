/*
 * Wraps ViewPager's intercept check so that an IllegalArgumentException from it is swallowed. The
 * event is then reported as not intercepted and left to the child.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager：缩放手势中途换手指时不因触点越界而崩溃
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
