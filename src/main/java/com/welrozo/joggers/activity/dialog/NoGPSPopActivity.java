/*
 * Asks the user to turn on GPS in a centered window as large as the display. Continue opens the
 * system location settings with request code 0, and when that screen returns the activity reports
 * RESULT_OK and closes. Cancel just closes without setting a result.
 */
package com.welrozo.joggers.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;

public class NoGPSPopActivity extends JalraBexActivity implements OnClickListener{
	
	private TextView mCancel_btn,mContinue_btn;
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.no_gpsdialog);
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
		if(v == mCancel_btn){
			finish();
		}else if(v == mContinue_btn){
			// If the settings screen cannot be started, a toast asks the user to enable GPS by
			// hand and the dialog closes with no result.
			try{
				Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 0);
			}catch(Exception e){
				showToast("设置失败,请手动去开启GPS");
				finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked: returning from settings yields RESULT_OK whatever the user
		// did, so the result alone does not say whether GPS is now on.
		if(requestCode == 0){
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
