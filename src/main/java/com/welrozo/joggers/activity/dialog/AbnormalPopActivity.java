/*
 * Shows the abnormal_layout screen in a centered window as large as the default display. The first
 * touch event that reaches the activity closes it.
 */
package com.welrozo.joggers.activity.dialog;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;

public class AbnormalPopActivity extends JalraBexActivity {
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.abnormal_layout);
		Display d = getWindowManager().getDefaultDisplay(); 
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = d.getHeight() * 1;
		p.width = d.getWidth() * 1;
		p.gravity = Gravity.CENTER;
		getWindow().setAttributes(p);   
	}
	    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event that reaches the activity, including a move, ends it. finish only
		// schedules the close, so the event is still passed on to the superclass.
		finish();
		return super.onTouchEvent(event);
	}
	
}
