/*
 * Shows the auto-pause dialog layout in a centered window as large as the default display. It
 * reports the user's choice to the launching activity as a result code, then closes. initView has
 * to run after setContentView because it looks up both buttons in that layout.
 */
package com.welrozo.joggers.activity.dialog;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;

public class AutoPausePopActivity extends JalraBexActivity implements OnClickListener{
	
	private TextView mCancel_btn,mContinue_btn;
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_auto_pause_dialog);
		Display d = getWindowManager().getDefaultDisplay(); 
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = d.getHeight() * 1;
		p.width = d.getWidth() * 1;
		p.gravity = Gravity.CENTER;
		getWindow().setAttributes(p);
		
		initView();
		
	}
	
	private void initView(){
		mCancel_btn = (TextView) this.findViewById(R.id.cancel_btn);
		mContinue_btn = (TextView) this.findViewById(R.id.continue_btn);
		mCancel_btn.setOnClickListener(this);
		mContinue_btn.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// Buttons are told apart by reference: cancel returns result 1 and continue returns 2.
		// Taps on any other view do nothing.
		if(v == mCancel_btn){
			setResult(1);
			finish();
		}else if(v == mContinue_btn){
			setResult(2);
			finish();
		}
	}
	
}
