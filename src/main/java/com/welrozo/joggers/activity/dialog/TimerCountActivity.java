/*
 * Runs a start countdown over a translucent white full-screen view: a handler loop shows 3, 2, 1
 * and then closes the activity. The first message fires 500 ms after onCreate and each later one
 * 700 ms after the one before. Every number shown restarts the countdown animation on the text.
 * onKeyDown never calls the superclass, so key presses such as back get no default handling.
 */
package com.welrozo.joggers.activity.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.AppLog;

public class TimerCountActivity extends JalraBexActivity {

	private TextView cd_text;
	private View cOuntView;
	private Animation animation;
	private int count = 4;
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				AppLog.verbose("t1", "count:"+count);
				// count starts at 4 and is decremented before display. Messages at 500, 1200 and
				// 1900 ms show 3, 2 and 1. The fourth message, at 2600 ms, finds count at 1 and
				// finishes.
				if(count > 1 && count <= 4){
					cd_text.setText(""+getCount());
					handler.sendEmptyMessageDelayed(0, 700);
					timeReset();
				}else{
					finish();
					cd_text.performClick();
					return;
				}
			}
		}

	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		cOuntView = mInflater.inflate(R.layout.layout_countdown, null);
		cd_text = (TextView) cOuntView.findViewById(R.id.cd_text);
		animation = AnimationUtils.loadAnimation(this, R.anim.countdown);
		handler.sendEmptyMessageDelayed(0, 500);
		setContentView(cOuntView);
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = d.getHeight() * 1;
		p.width = d.getWidth() * 1;
		p.gravity = Gravity.TOP;
		getWindow().setAttributes(p);
		// An alpha of 0xbf over white gives roughly 75% opaque white behind the digits.
		ColorDrawable dw = new ColorDrawable(0xbfffffff);   
		cOuntView.setBackgroundDrawable(dw);            
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	public void timeReset(){
		animation.reset();
		cd_text.startAnimation(animation);
	}
	
	private int  getCount(){
		count-- ;
		return count;
	}
	
}
