/*
 * Unlinks one third-party login, named by the "PLATTYPE" extra, from the user's account. onCreate
 * titles the screen for that platform. A tap on the unbind row shows a loading dialog and sends
 * request 10012, signed with the token, device id, type and time. The reply refreshes the cached
 * profile in shared preferences. Every exit path sets RESULT_OK and finishes: the reply, an error,
 * the title back button and the hardware back key.
 */
package com.welrozo.joggers.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.BindUserEntity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public class UnBindAccountActivity  extends JalraBexActivity {
	
	private ImageView btn_goback;
	private TextView unbind_title;
	private String tpye;
	private String TAG ="UnBindAccountActivity";
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);        
		setContentView(R.layout.unbind_account);
		btn_goback = (ImageView) findViewById(R.id.layout_title_gohome);
		unbind_title = (TextView)findViewById(R.id.layout_title_text);
		setOnClickListener(R.id.layout_title_gohome);
		setOnClickListener(R.id.layout_unbind);
		btn_goback.setBackgroundResource(R.drawable.btn_goback);
		// tpye must be non-null, because eidtTitle calls equals on it; it is also sent as the type
		// field of the unbind request.
		tpye = getIntent().getStringExtra("PLATTYPE");
		eidtTitle(tpye);
	}
	 
	/**
	 * Picks the title by exact, case-sensitive match on "weibo", "qq" or "weixin". Any other
	 * value, such as "renren" or a misspelled type, falls through to the renren title.
	 */
	private void eidtTitle(String type){
		SchemeLog.error(TAG,type);
		if (type.equals("weibo")) {
			unbind_title.setText(R.string.bindweibo);
		}
		else if(type.equals("qq")){
			unbind_title.setText(R.string.bindqq);
		}
		else if(type.equals("weixin")){
			unbind_title.setText(R.string.bindweixin);
		}else{
			unbind_title.setText(R.string.bindrenren);
		}
		
	}
	
	@Override
	public void treatClickEvent(int id) {
		// The base handler runs first, then the two ids handled here; other ids do nothing more.
		super.treatClickEvent(id);
		switch(id){
			case R.id.layout_title_gohome:
			  this.setResult(Activity.RESULT_OK,null);
			  finish();
			  break;
			case R.id.layout_unbind:
			  goUnBind();
			  break;
		}
	}
	private void goUnBind(){
		 Map<String,String> params = new HashMap<String,String>();
		  String currentTime = TimeUtil.getTimeString();
		   // initParameter is called before the type goes into mParams, the map actually sent.
		   // params is a separate map used only to compute the request signature, which also
		   // covers token, client and time.
		   initParameter();
		   mParams.put("type", tpye);
			params.put("token", MySharedPreferencesMgr.getString("token", ""));
			params.put("client", mDeviceId);
			params.put("type", tpye);
			params.put("time", currentTime);
			// The dialog is shown before sending, so mDialog is set by the time onReqResponse or
			// onErrResponse dismisses it.
			showRoundProcessDialog(this, R.layout.loading_process_dialog);
		   sendRequest(currentTime,10012,null,mParams,new DataResponseHandler(this),false,RequestUtils.getRequestSign(params));
	}
	@Override
	public void onReqResponse(Object entity, int key) {
		if(entity !=null){
			switch (key) {			 
		     case 10012:
		    	 // The dialog is dismissed before the cast, so it closes even when the server
		    	 // returns an error message.
		    	 mDialog.dismiss();
		    	BindUserEntity mRegisterResultEntity = (BindUserEntity)entity;
		    	    // A non-null err means the unbind failed: only a toast shows and the cached
		    	    // profile stays untouched, yet the screen still finishes below.
		    	    if(mRegisterResultEntity.err!=null){
		    	    	Toast.makeText(HuPuApp.getAppInstance(), mRegisterResultEntity.err,Toast.LENGTH_SHORT).show();
		    	    }else{
		    	    	SchemeLog.info("unbindaccountactivity", MySharedPreferencesMgr.getString("weibo", mRegisterResultEntity.weibo)+"进入数据设定");
		    	    	// On success the reply carries the whole profile. Every cached field is
		    	    	// overwritten, including all four platform binding values and the token,
		    	    	// so the stored bindings become whatever the server now reports.
		    	    	MySharedPreferencesMgr.setString("nickname", mRegisterResultEntity.nickname);
		    		    MySharedPreferencesMgr.setString("header",mRegisterResultEntity.header);
		    		    MySharedPreferencesMgr.setString("height",mRegisterResultEntity.height);
		    		    MySharedPreferencesMgr.setString("weight", mRegisterResultEntity.weight);
		    		    MySharedPreferencesMgr.setString("gender", mRegisterResultEntity.gender);
		    		    MySharedPreferencesMgr.setString("user_addtime",mRegisterResultEntity.addtime);
		    		    MySharedPreferencesMgr.setString("age", mRegisterResultEntity.age);
		    		    MySharedPreferencesMgr.setString("uid", mRegisterResultEntity.uid);
		    		    MySharedPreferencesMgr.setString("totalmile", mRegisterResultEntity.total_mileage);
		    		    MySharedPreferencesMgr.setString("totaltime", mRegisterResultEntity.total_elapsedtime);
		    		    MySharedPreferencesMgr.setString("totalcare", mRegisterResultEntity.total_calorie); 
		    		    MySharedPreferencesMgr.setString("weibo", mRegisterResultEntity.weibo);
		    		    MySharedPreferencesMgr.setString("qq", mRegisterResultEntity.qq);
		    		    MySharedPreferencesMgr.setString("weixin", mRegisterResultEntity.weixin);
		    		    MySharedPreferencesMgr.setString("renren", mRegisterResultEntity.renren);
		    		    MySharedPreferencesMgr.setString("token", mRegisterResultEntity.token);
					}	
		    	break;
	    }   
	}
		// This runs for any key and even for a null entity, so every reply closes the screen with
		// RESULT_OK.
		this.setResult(Activity.RESULT_OK,null);
	    finish();	
	}
	
	@Override
	public void onErrResponse(Throwable error, String content, int key) {
		super.onErrResponse(error, content, key);
		// The base handler deals with the error; the dialog still closes and the screen exits with
		// RESULT_OK, just as on success.
		mDialog.dismiss();
		this.setResult(Activity.RESULT_OK,null);
		finish();
	}
	
	/**
	 * The layout is set after show() because an AlertDialog installs its own content when first
	 * shown, which would replace a view set earlier.
	 */
	public void showRoundProcessDialog(Context mContext, int layout) {
    	mDialog = new AlertDialog.Builder(mContext).create();
    	mDialog.show();
    	mDialog.setContentView(layout);
	}
	 @Override
	    protected void onResume() {
		 super.onResume();
	    }
	   
	    @Override
	    protected void onPause() {
		 super.onPause();	       
	    }
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	    }
	    
		@Override
		protected void onDestroy() {
			super.onDestroy();
	    }
		
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Only the down event of the back key is consumed. Other keys return false without
	        // calling super.
	        if (keyCode == KeyEvent.KEYCODE_BACK
	                && event.getAction() == KeyEvent.ACTION_DOWN) {
	        	this.setResult(Activity.RESULT_OK,null);
	        	finish();
	            return true;
	        } else {
	            return false;
	        }
	    }
}
