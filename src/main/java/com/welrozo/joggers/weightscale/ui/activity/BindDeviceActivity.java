/*
 * Searches for a Bluetooth scale and returns the MAC address of the first device found to the
 * caller. onCreate checks for Bluetooth hardware, then a Handler steps through states: check that
 * Bluetooth is on, offering the system enable request if it is off; scan with a 10 second timeout;
 * report that nothing was found. The first device found stores its name in preferences, puts its
 * MAC in the result Intent and closes the activity. onPause stops a running scan and onResume
 * starts it again, and onDestroy disconnects the BLE API.
 */
package com.welrozo.joggers.weightscale.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.WebActivity;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.AppLog;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.widget.CircleWaveView;
import com.torvavio.ble.QNApiManager;
import com.torvavio.ble.QNBleApi;
import com.torvavio.ble.QNBleDevice;
import com.torvavio.ble.QNBleScanCallback;

@SuppressWarnings("deprecation")
public class BindDeviceActivity extends JalraBexActivity implements View.OnClickListener {
	TextView ws_device_tips,ws_retry,ws_tobuydevice;
	CircleWaveView ws_circlewave;
	ImageView iv_goback;
	
	BluetoothAdapter mbluetoothAdpter;
	
	/**
	 * Message codes: 2 checks that Bluetooth is enabled, 0 starts the animation and the scan, and
	 * 1 is the not-found state that stops both.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			//开始扫描
			case 0:
				//开始动画
				ws_circlewave.start();
				doStartScan();
				//延时关闭
				mHandler.sendEmptyMessageDelayed(1, 10000);
				break;
			//扫描超时
			case 1:
				ws_device_tips.setText("没找到体重秤,");
				// The retry link sends message 2 from onClick, so a retry checks Bluetooth again
				// before scanning.
				ws_retry.setVisibility(View.VISIBLE);
				//结束动画
				ws_circlewave.stop();
				doStopScan();
				break;
			//判断用户蓝牙是否开启
			case 2:
				if(!mbluetoothAdpter.isEnabled()){
					final MyDialog dialog=new MyDialog(context, R.style.running_dialog, R.drawable.dialog_pop_01, "添加设备需要打开您手机的蓝牙", "设置", "知道了", true);
					dialog.setListener(new MyDialog.MyDialogListener() {
						
						@Override
						public void rightButtonClick() {
							dialog.dismiss();
							// Declining to enable Bluetooth goes straight to the not-found state
							// and shows the retry link.
							mHandler.sendEmptyMessage(1);
						}
						
						@Override
						public void leftButtonClick() {
							dialog.dismiss();
							Intent enableBtIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							// Request code 1 is matched in onActivityResult, which starts the scan
							// on RESULT_OK and closes the activity on RESULT_CANCELED.
							startActivityForResult(enableBtIntent, 1);
						}
					});
					dialog.show();
				}else{
					mHandler.sendEmptyMessage(0);
				}
			break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ws_binddevice);
		
		ws_device_tips=(TextView) findViewById(R.id.ws_device_tips);
		ws_retry=(TextView) findViewById(R.id.ws_retry);
		ws_tobuydevice=(TextView) findViewById(R.id.ws_tobuydevice);
		ws_circlewave=(CircleWaveView) findViewById(R.id.ws_circlewave);
		iv_goback=(ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		ws_retry.setOnClickListener(this);
		ws_tobuydevice.setOnClickListener(this);
		
		initApi();
		mbluetoothAdpter=BluetoothAdapter.getDefaultAdapter();
		
		if(mbluetoothAdpter == null){
			showToast("本机未找到蓝牙硬件或驱动!");
			finish();
		}
		else
		{
			// Starts with the Bluetooth check rather than scanning directly.
			mHandler.sendEmptyMessage(2);
		}
	}
	
	 QNBleApi qnBleApi;
	 void initApi(){
		 qnBleApi=QNApiManager.getApi(this);
	 }
	 
	 void doStartScan(){
		 // The guard stops a repeated message 0, for example from onResume, from starting a second
		 // scan.
		 if(!qnBleApi.isScanning())
		 {
			 ws_device_tips.setText("请站上体重秤进行绑定");
			 ws_retry.setVisibility(View.GONE);
			 // onScan finishes the activity on the first device reported, so whichever device is
			 // seen first becomes the bound one.
			 qnBleApi.startLeScan(null, null, new QNBleScanCallback() {
					
					@Override
					public void onScan(final QNBleDevice device) {
						AppLog.info("jj", "name:"+device.getDeviceName()+" mac:"+device.getMac()+"model:"+device.getModel());
						// The name is kept for DataSourceActivity's "ID" label; the MAC goes back
						// only through the result Intent, and the caller stores it.
						MySharedPreferencesMgr.setString("weight_devicename", device.getDeviceName());
						Intent intent=new Intent();
						intent.putExtra("mac", device.getMac());
						setResult(RESULT_OK, intent);
						finish();
					}
					
					@Override
					public void onCompete(int paramInt) {
						AppLog.info("jj", "执行结果:"+paramInt);
					}
				});
		 }
	 }
	 
	 void doStopScan(){
		 if(qnBleApi.isScanning())
		 {
			 qnBleApi.stopScan();
		 }
	 }
	 
	/**
	 * True when the activity was paused while a scan and its timeout were still pending.
	 */
	private boolean scanPaused;

	@Override
	protected void onResume() {
		super.onResume();
		if(scanPaused){
			scanPaused=false;
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This must run before removeMessages(1), because after that call hasMessages(1) would
		// always be false and the scan would never resume.
		scanPaused=mHandler.hasMessages(1);
		doStopScan();
		mHandler.removeMessages(1);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		qnBleApi.disconnectAll();
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_goback:
			finish();
			break;
		case R.id.ws_retry:
			mHandler.sendEmptyMessage(2);
			break;
		//购买链接
		case R.id.ws_tobuydevice:
			Intent intent=new Intent(this,WebActivity.class);
			// An empty URL is passed when no purchase link has been stored.
			intent.putExtra("url", MySharedPreferencesMgr.getString("weight_buyLink", ""));
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Declining Bluetooth closes the activity without calling setResult, so the caller gets the
	 * default canceled result and no mac.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			switch (resultCode) {
			case RESULT_OK:
				showToast("蓝牙已经开启");
				mHandler.sendEmptyMessage(0);
				break;
			case RESULT_CANCELED:
				showToast("不允许蓝牙开启");
				finish();
				break;
			}
		}
	}
}
