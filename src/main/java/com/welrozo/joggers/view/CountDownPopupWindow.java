/*
 * Shows a full-screen translucent popup that counts down once per second, driven by Handler
 * messages with what 0. On each tick it can post a TimeDownEvent with the current count, shows the
 * number, and then decrements. When a tick sees zero, it dismisses and clicks cd_text, which runs
 * the listener the caller passed in. The start button, shown through showStartView, cancels the
 * ticks, dismisses the popup and posts TimeDownEvent(0).
 */
package com.welrozo.joggers.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.running.eventbus.TimeDownEvent;

import de.greenrobot.event.EventBus;

@SuppressWarnings("deprecation")
public class CountDownPopupWindow extends PopupWindow {
	private View cOuntView;
	private TextView cd_text,cd_start;
	/**
	 * With the default of 3, ticks show 3, 2 and 1, and the fourth tick, about four seconds after
	 * construction, finds 0, dismisses and clicks.
	 */
	private int count=3;
	private boolean hasMedia = false;
	public CountDownPopupWindow(Activity context,View.OnClickListener listener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		 Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica Condensed Bold.ttf");
		cOuntView = inflater.inflate(R.layout.layout_countdown, null);
		cd_text = (TextView) cOuntView.findViewById(R.id.cd_text);
		cd_start = (TextView) cOuntView.findViewById(R.id.cd_start);
		cd_start.setVisibility(View.GONE);
		cd_text.setTypeface(font);
		cd_start.setTypeface(font);
		// Counting starts here in the constructor, so setCount takes effect only if it is called
		// before the first tick a second later.
		handler.sendEmptyMessageDelayed(0, 1000);
		cd_text.setOnClickListener(listener);
		cd_start.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		handler.removeMessages(0);
        		dismiss();
        		EventBus.getDefault().post(new TimeDownEvent(0));
        	}
        });
		this.setContentView(cOuntView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(false);
		this.setBackgroundDrawable(new ColorDrawable(0xbfffffff));
		
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void hasMedia(boolean hasMedia) {
		this.hasMedia = hasMedia;
	}
	
	/**
	 * Field initializers run before the constructor body, so the handler exists by the time the
	 * first message is queued; it is bound to the constructing thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				// When hasMedia is set, an event is posted on every tick, including the final zero
				// tick.
				if (hasMedia)
					EventBus.getDefault().post(new TimeDownEvent(count));
				if (count<=0) {
					dismiss();
					cd_text.performClick();
				} else {
					cd_text.setText(count+"");
					handler.sendEmptyMessageDelayed(0, 1000);
				}
				getCount();
			}
		}
	};
	
	@Override
	public void dismiss() {
		handler.removeMessages(0);
		super.dismiss();
	}

	public void showStartView() {
		cd_start.setVisibility(View.VISIBLE);
	}
	
	@Deprecated
	public void timeReset() {
	}

	private int getCount() {
		count--;
		return count;
	}
	
}
