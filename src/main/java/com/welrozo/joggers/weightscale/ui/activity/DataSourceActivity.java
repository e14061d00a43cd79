/*
 * Lets the user choose between typing the weight by hand and reading it automatically from a bound
 * Bluetooth scale, and bind or unbind that scale. The choice is kept in the weight_autoget
 * preference and the scale's MAC in weight_devicemac; onCreate loads both, and they are written
 * back whenever they change. Binding runs through BindDeviceActivity, and onActivityResult saves
 * the MAC it returns. Leaving by the back arrow or the back key both report RESULT_OK.
 */
package com.welrozo.joggers.weightscale.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.WebActivity;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.torvavio.ble.QNApiManager;
import com.torvavio.ble.QNBleApi;

public class DataSourceActivity extends JalraBexActivity implements View.OnClickListener {
	private LinearLayout ws_ds_manual_layout,ws_ds_device_layout;
	private Button ws_ds_manual_btn,ws_ds_device_btn;
	private TextView ws_ds_isbind_text,ws_ds_tobuy_text,ws_ds_bind_text;
	private ImageView iv_goback;
	
	/**
	 * Mirrors weight_autoget; true means the scale is the selected data source.
	 */
	private boolean isAuto;
	/**
	 * MAC of the bound scale; an empty string (or null) means no scale is bound.
	 */
	private String mac;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ws_datasource);
		
		qnBleApi=QNApiManager.getApi(this);
		
		ws_ds_manual_layout=(LinearLayout) findViewById(R.id.ws_ds_manual_layout);
		ws_ds_device_layout=(LinearLayout) findViewById(R.id.ws_ds_device_layout);
		ws_ds_manual_btn=(Button) findViewById(R.id.ws_ds_manual_btn);
		ws_ds_device_btn=(Button) findViewById(R.id.ws_ds_device_btn);
		ws_ds_isbind_text=(TextView) findViewById(R.id.ws_ds_isbind_text);
		ws_ds_tobuy_text=(TextView) findViewById(R.id.ws_ds_tobuy_text);
		ws_ds_bind_text=(TextView) findViewById(R.id.ws_ds_bind_text);
		
		iv_goback=(ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		ws_ds_tobuy_text.setOnClickListener(this);
		ws_ds_bind_text.setOnClickListener(this);
		ws_ds_manual_layout.setOnClickListener(this);
		ws_ds_device_layout.setOnClickListener(this);
		
		isAuto=MySharedPreferencesMgr.getBoolean("weight_autoget", false);
		mac=MySharedPreferencesMgr.getString("weight_devicemac", "");
		
		setChooseStatus(isAuto);
		setMacStatus(mac);
	}

	QNBleApi qnBleApi;
	
	/**
	 * Saves the choice before updating the two check marks, so the stored preference and the
	 * visible selection stay the same.
	 */
	private void setChooseStatus(boolean choose){
		MySharedPreferencesMgr.setBoolean("weight_autoget", choose);
		if(choose){
			ws_ds_manual_btn.setBackgroundResource(R.drawable.ic_unchecked);
			ws_ds_device_btn.setBackgroundResource(R.drawable.ic_checked);
		}else{
			ws_ds_manual_btn.setBackgroundResource(R.drawable.ic_checked);
			ws_ds_device_btn.setBackgroundResource(R.drawable.ic_unchecked);
		}
	}
	
	/**
	 * An empty MAC shows the unbound state with the purchase link; otherwise the stored device
	 * name is shown and the bind button becomes unbind.
	 */
	private void setMacStatus(String mac){
		if(TextUtils.isEmpty(mac)){
			//未绑定
			ws_ds_isbind_text.setText("(未绑定)");
			ws_ds_tobuy_text.setVisibility(View.VISIBLE);
			ws_ds_bind_text.setText("绑定体重秤");
		}else{
			//已绑定
			ws_ds_isbind_text.setText("(ID:"+MySharedPreferencesMgr.getString("weight_devicename", "")+")");
			ws_ds_tobuy_text.setVisibility(View.GONE);
			ws_ds_bind_text.setText("解除绑定");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_goback:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.ws_ds_manual_layout:
			isAuto=false;
			setChooseStatus(isAuto);
			break;
		// Choosing the scale source with no bound scale opens binding first (request 120), and the
		// source switches only after a successful bind.
		case R.id.ws_ds_device_layout:
			AnalyticsManager.getInstance().sendEvent("Weigh", "Source","YunKangBao");
			if(TextUtils.isEmpty(mac)){
				Intent intent=new Intent(context,BindDeviceActivity.class);
				startActivityForResult(intent, 120);
			}else{
				isAuto=true;
				setChooseStatus(isAuto);
			}
			break;
		case R.id.ws_ds_tobuy_text:
			AnalyticsManager.getInstance().sendEvent("Weigh", "Source","Buy");
			Intent intent=new Intent(this,WebActivity.class);
			intent.putExtra("url", MySharedPreferencesMgr.getString("weight_buyLink", ""));
			startActivity(intent);
			break;
		case R.id.ws_ds_bind_text:
			if(TextUtils.isEmpty(mac)){
				AnalyticsManager.getInstance().sendEvent("Weigh", "Source","Scale");
				Intent myIntent=new Intent(context,BindDeviceActivity.class);
				// Request 110 binds a scale without switching the source to automatic.
				startActivityForResult(myIntent, 110);
			}else{
				final MyDialog dialog=new MyDialog(context, R.style.running_dialog, R.drawable.dialog_pop_01, "您真的要解除绑定吗?", "确定", "取消", true);
				dialog.setListener(new MyDialog.MyDialogListener() {
					
					@Override
					public void rightButtonClick() {
						dialog.dismiss();
					}
					
					@Override
					public void leftButtonClick() {
						dialog.dismiss();
						// Unbinding clears the MAC in memory, on screen and in preferences, and
						// forces manual entry because no scale is left.
						mac="";
						setMacStatus(mac);
						MySharedPreferencesMgr.setString("weight_devicemac", mac);
						isAuto=false;
						setChooseStatus(isAuto);
					}
				});
				dialog.show();
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK with data is handled as a bind result, whether it came from request 110 or
		// 120.
		switch(resultCode){
		case RESULT_OK:
			// Without an Intent there is no MAC to store, so the current state is kept.
			if(data==null){
				return;
			}
			// If the extra is missing this is null, and setMacStatus and the later isEmpty checks
			// treat null as unbound.
			mac=data.getStringExtra("mac");
			MySharedPreferencesMgr.setString("weight_devicemac", mac);
			setMacStatus(mac);
			showToast("绑定成功");
			switch(requestCode){
			// Only request 120, which started from choosing the scale source, also switches the
			// source to automatic.
			case 120:
				isAuto=true;
				setChooseStatus(isAuto);
				break;
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that the activity closes with RESULT_OK, the same as the
		// back arrow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
