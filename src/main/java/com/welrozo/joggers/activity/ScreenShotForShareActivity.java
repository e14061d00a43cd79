/*
 * Shows a full-screen prompt after a screenshot, offering to edit and share the image whose path
 * comes in the "sharePath" extra. ScreenShotObserver is stopped while this screen is open and
 * started again on each way out: a tap on the layout, Back, a 10-second timeout posted in
 * onResume, or a return from the editor. The timeout is removed in onPause, so each resume starts
 * a fresh 10 seconds.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.listener.ScreenShotObserver;
import com.welrozo.picture.bll.controller.PictureEditController;
import com.jalrabex.activity.JalraBexActivity;

public class ScreenShotForShareActivity extends JalraBexActivity
{
	private RelativeLayout sss_layout;
	
	String sharePath = "";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screenshotforshare);
		sss_layout = (RelativeLayout) findViewById(R.id.sss_layout);
		sharePath = getIntent().getStringExtra("sharePath");
		sss_layout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				ScreenShotObserver.startObserve(HuPuApp.getAppInstance());
				finish();
				overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_top);
			}
		});
		// Stopping here keeps further screenshots from being observed while this prompt is already
		// showing.
		ScreenShotObserver.stopObserve();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		mHandler.sendEmptyMessageDelayed(0, 10000);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		mHandler.removeMessages(0);
	}
	
	@Override
	public void onBackPressed()
	{
		ScreenShotObserver.startObserve(HuPuApp.getAppInstance());
		super.onBackPressed();
	}
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ScreenShotObserver.startObserve(HuPuApp.getAppInstance());
			finish();
			overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_top);
		};
	};
	
	public void clickToShare(View view){
		sendUmeng(context, "JieTuCamera", "JieTuCamera", "JieTuCamera");
		// Opens the screenshot editor with request code 1008; onActivityResult finishes this
		// screen whatever result comes back.
		PictureEditController.startScreenshotEdit(this, sharePath, true, 1008);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ScreenShotObserver.startObserve(HuPuApp.getAppInstance());
		finish();
	}
}
