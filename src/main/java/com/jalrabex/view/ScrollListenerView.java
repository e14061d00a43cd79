/*
 * Extends ScrollView so that one outside listener can follow the scroll position: the override
 * first lets ScrollView do its own handling, then passes the new and previous offsets, along with
 * this view, to whichever ScrollViewListenr was set last.
 */
package com.jalrabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollListenerView extends ScrollView{
	public ScrollListenerView(Context context) {
		super(context);
	}

	public ScrollListenerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListenerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//实现ScrollView的滚动可监听
	private ScrollViewListenr scrollViewListenr = null;

	public interface ScrollViewListenr {
		/**可监听ScrollView的滚动
		 *   <br>scrollView:监听的ScrollView
		 *   <br>x:滚动X的距离
		 *   <br>y:滚动Y的距离
		 *   <br>oldx:上一次滚动X的距离
		 *   <br>oldy:上一次滚动Y的距离*/
		void onScrollChanged(ScrollListenerView scrollView, int x, int y,
				int oldx, int oldy);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// The listener is optional and stays null until setScrollViewListenr is called; setting
		// null again stops the forwarding.
		if (scrollViewListenr != null) {
			scrollViewListenr.onScrollChanged(ScrollListenerView.this, x, y, oldx,
					oldy);
		}
	}

	/**
	 * 设置滚动接口
	 */
	public void setScrollViewListenr(ScrollViewListenr listenr) {
		// Only one listener is held, so a second call replaces the first rather than adding to it.
		this.scrollViewListenr = listenr;		
	}
}
