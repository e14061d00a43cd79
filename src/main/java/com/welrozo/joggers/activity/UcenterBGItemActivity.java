/*
 * Shows a chosen profile cover image full screen and lets the user apply it. The image URL comes
 * from the "ucenterbglongurl" intent extra and Glide loads it with center-crop. Tapping the
 * setting button does one of two things. With a network, it sends the URL to the server as request
 * 100021. Offline, it saves the URL straight to shared preferences. onReqResponse handles the
 * server's reply to 100021: it saves the same URL and closes the screen with a slide-out
 * animation.
 */
package com.welrozo.joggers.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import network.NetworkUtil;
import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public class UcenterBGItemActivity extends JalraBexActivity {
	private String contenturl;
	private ImageView bg_image;	
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
         setContentView(R.layout.layout_ucenterbgitem);
         // contenturl is the image shown here and also the value later saved and uploaded, so the
         // display, the upload and both save paths all use this one string.
         contenturl = getIntent().getStringExtra("ucenterbglongurl");
         bg_image = (ImageView)findViewById(R.id.bg_image);
         setOnClickListener(R.id.bg_goback);
         setOnClickListener(R.id.bg_setting);
         Glide.with(mContext).load(contenturl).centerCrop().into(bg_image);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	public void onReqResponse(Object entity, int key) {
		 if (entity != null) {
			 switch (key) {
			case 100021:
            try {
        		// Clearing the local path key means only the URL just saved is stored as the
        		// background, with no local file path beside it. The offline branch in
        		// treatClickEvent does not clear this key.
        		MySharedPreferencesMgr.setString("user_background", contenturl);
        		MySharedPreferencesMgr.setString("center_background_local_path", "");
        	    finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} catch (Exception e) {
				e.printStackTrace();
			}
				break;
		default:
			break;
		}
		 }
		super.onReqResponse(entity, key);
	}

	@Override
	public void onErrResponse(Throwable error, String content, int key) {
		super.onErrResponse(error, content, key);
	}

	@Override
	public void treatClickEvent(int id) {
		switch (id) {
		case R.id.bg_goback:
			sendUmeng(this, "UserPage", "Coverpage", "TapCoverpageBackButton");
			finish();
			break;
		case R.id.bg_setting:
			sendUmeng(this, "UserPage", "Coverpage",
					"TapCoverpagePicarea");
			// setResult(RESULT_OK) runs before the request, so the caller receives OK when the
			// screen finishes after the reply arrives.
			if (NetworkUtil.isNetworkAvailable(this)) {
				this.setResult(Activity.RESULT_OK);
				sendUmeng(this, "News", "Newsid", "TapNewsidShareButton");
				initParameter();
				Map<String,String> params = new HashMap<String,String>();
				// The same timestamp goes into sendRequest and into the signed map, so the
				// signature and the request carry one time value. The signature covers client,
				// token, time and background_url, while mParams carries background_url in the
				// request.
				String currentTime = TimeUtil.getTimeString();
				mParams.put("background_url", contenturl);
				 params.put("client", mDeviceId);
				 params.put("token", MySharedPreferencesMgr.getString("token", ""));
				 params.put("time", currentTime);
				 params.put("background_url", contenturl);
				sendRequest(currentTime,100021,null,mParams,new DataResponseHandler(this),false,RequestUtils.getRequestSign(params));
			} else {
		        	this.setResult(Activity.RESULT_OK);
		        	MySharedPreferencesMgr.setString("user_background", contenturl);
				    finish();
		            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		default:
			break;
		}
		super.treatClickEvent(id);
	}

}
