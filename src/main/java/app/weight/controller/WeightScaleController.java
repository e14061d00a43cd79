/*
 * Runs the weight-entry screen, where the weight is either typed in on another screen or read from
 * a Bluetooth scale. In scale mode a Handler runs a retry loop of three message codes until
 * saveDone is set by a saved reading: 2 checks that Bluetooth is on, 0 connects and arms a
 * 20-second timeout, and 1 reports that nothing arrived and goes back to 2. Readings and typed
 * weights are turned into a BMI, written to the local database and the view cache, and scale
 * readings are also uploaded through WeightApi. Results from the screens it opens come back in
 * onActivityResult under request codes 100, 101, 103 and 104.
 */
package app.weight.controller;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.activity.MyCareerActivity;
import com.welrozo.joggers.activity.WebActivity;
import com.welrozo.joggers.weightscale.ui.activity.DataSourceActivity;
import com.welrozo.joggers.weightscale.ui.activity.SetWeightActivity;
import com.welrozo.joggers.weightscale.ui.viewcache.WeightManageViewCache;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.AppLog;
import com.jalrabex.data.SuccessEntity;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.domain.WeightScaleViewModel;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;
import com.jalrabex.ui.uimanager.UIManager;
import com.jalrabex.ui.uimanager.AbstractUIManager;
import com.jalrabex.ui.viewmodel.SuccessResultModel;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtil;
import com.torvavio.ble.QNApiManager;
import com.torvavio.ble.QNBleApi;
import com.torvavio.ble.QNBleCallback;
import com.torvavio.ble.QNBleDevice;
import com.torvavio.ble.QNData;
import com.youdao.pic.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.weight.api.WeightApi;
import app.weight.view.WeightManageUiBase;

public class WeightScaleController extends BaseController<WeightManageUiBase, WeightManageViewCache> {
	/**
	 * One shared record, overwritten by each scale reading, manual entry or height change and then
	 * written to the database.
	 */
	WeightScaleViewModel weightModel = new WeightScaleViewModel();

	QNBleApi bleApi;
	int height;
	int gender;
	BluetoothAdapter bluetoothAdapter;
	boolean autoGet;//是否自动称重
	/**
	 * Handle of the latest upload, cancelled before a new upload starts and when the view is
	 * destroyed.
	 */
	HttpRequestHandle request;
	
	@Override
	public void onViewCreated(WeightManageUiBase manager) {
		this.attachView(manager);
	}

	/**
	 * Set once a reading has been saved and the chart shown; it ends the timeout retry and the
	 * reconnect on disconnect, and each new connection resets it to false.
	 */
	boolean saveDone = false;
	
	/**
	 * Reads the mode, height and gender from preferences and opens the screen in the matching
	 * mode; in scale mode the loop starts at message 2.
	 */
	public void attachView(WeightManageUiBase ui){
		super.onViewCreated(ui);
		autoGet = MySharedPreferencesMgr.getBoolean("weight_autoget", false);
		// Height is taken as centimetres, since the BMI code divides it by 100; with none stored
		// it falls back to 170.
		height = Integer.parseInt(MySharedPreferencesMgr.getString("height", "170"));
		// A stored "1" maps to 1, any other value to 0.
		gender = MySharedPreferencesMgr.getString("gender", "1").equals("1")?1:0;
		
		if(ui!=null) {
			if(autoGet) {
				ui.showAutoWeightInput();
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				// 本机没有找到蓝牙硬件或驱动
				if (bluetoothAdapter == null&&ui != null){
					ui.showToast("本机未找到蓝牙硬件或驱动!");
					uimanager.getActivity().finish();
				}else {
					uiHandler.sendEmptyMessage(2);
				}
			}else {
				ui.showInputWeightPrompt();
			}
		}
	}

	
	@Override
	public void onViewDestoryed() {
		super.onViewDestoryed();
		// Drops pending loop steps, including a queued 20-second timeout, and the scale's link, so
		// neither a step nor a reading acts on a destroyed view.
		stopScaleLoop();
		if(request!=null){
			if(!request.isCancelled())
			request.cancel(true);
		}
	}

	/**
	 * Removes all three loop message codes and drops every scale link, so no loop step runs until
	 * a new message is sent.
	 */
	private void stopScaleLoop(){
		this.uiHandler.removeMessages(0);
		this.uiHandler.removeMessages(1);
		this.uiHandler.removeMessages(2);
		if(bleApi!=null)
			bleApi.disconnectAll();
	}
 
	/**
	 * Cancels any upload in flight first. On a reported success the weight goes into three
	 * preference keys along with today's date, and the screen closes with RESULT_OK.
	 */
	private void uploadWeight(final String weight){
		if(request!=null){
			if(!request.isCancelled()){
				request.cancel(true);
			}
		}
		request = new WeightApi().addWeight(MySharedPreferencesMgr.getString("uid", ""), weight, new DefaultHttpCallback<SuccessResultModel>(){
			@Override
			public void onSuccess(String responseString, SuccessResultModel resultModel,
					String url, boolean networkChange) {
				handleSuccess(responseString, resultModel, url, networkChange);
			}

			public void handleSuccess(String responseString,
					SuccessResultModel resultModel, String url, boolean networkChange) {
				super.onSuccess(responseString, resultModel, url, networkChange);
				SuccessEntity ss = resultModel.getResult();
				if(ss!=null&&ss.isSuccess()){
					MySharedPreferencesMgr.setString("weight", weight);
					MySharedPreferencesMgr.setString("weight_manage", weight);
					MySharedPreferencesMgr.setString("weight_savedate", TimeUtil.getNowDateShort());
					if(uimanager!=null) {
						uimanager.showToast("体重设置成功");
						uimanager.getActivity().setResult(Activity.RESULT_OK);
						uimanager.getActivity().finish();
					}
				}else{
					if(uimanager!=null)
						uimanager.showToast("体重设置失败,请重试");

				}
				
				AppLog.info("jj", "setWeight onSuccess " + resultModel.status.msg+" "+responseString+" "+(ss != null ? ss.is_success : null));
			}
			
			@Override
			public void onFailure(Throwable error, String responseString,
					String url) {
				super.onFailure(error, responseString, url);

				if(uimanager!=null)
					uimanager.showToast("体重设置失败,请重试");
			}
		});
	}
	
	/**
	 * Dropping the scale link keeps readings from arriving while the source screen is open; the
	 * choice comes back as request 100.
	 */
	public void chooseDataSource(){
		AnalyticsManager.getInstance().sendEvent("Weigh", "Source", "Source");
		Intent i = new Intent(uimanager.getActivity(),DataSourceActivity.class);
		uimanager.getActivity().startActivityForResult(i,100);
		if (bleApi != null) {
			bleApi.disconnectAll();
		}
	}
	
	public void openCareer(){
		Intent i = new Intent(uimanager.getActivity(),MyCareerActivity.class);
		uimanager.getActivity().startActivityForResult(i,101);
		
	}
	
	public void openManualWeigh(){
		AnalyticsManager.getInstance().sendEvent("Weigh", "ShouDong", "ShouDong");
		Intent i = new Intent(uimanager.getActivity(),SetWeightActivity.class);
		uimanager.getActivity().startActivityForResult(i,103);
		
	}
	
	public void openHelpPage(){
		Intent intent = new Intent(uimanager.getActivity(), WebActivity.class);
		intent.putExtra("url", ApiUrls.bmiInfoUrl);
		intent.putExtra("isBeShare", false);
		uimanager.getActivity().startActivity(intent);
	}
	
	public void openFaqPage(){
		Intent intent = new Intent(uimanager.getActivity(), WebActivity.class);
		intent.putExtra("url", ApiUrls.fatInfoUrl);
		intent.putExtra("isBeShare", false);
		uimanager.getActivity().startActivity(intent);
	
	}
	
	/**
	 * Drops any earlier link before getting a new API. Nothing connects when no scale address has
	 * been saved, so the loop then only times out and tries again.
	 */
	private void connectScale(){
		if(uimanager==null) return;
		
		if(bleApi!=null) {
			bleApi.disconnectAll();
		}
		
		bleApi = QNApiManager.getApi(uimanager.getActivity());
		String mac = MySharedPreferencesMgr.getString("weight_devicemac", "");
		String uid = MySharedPreferencesMgr.getString("uid", "");
		String birthday = MySharedPreferencesMgr.getString("user_birthday", "");
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		// A missing or malformed birthday leaves d at the current date rather than stopping the
		// connection.
		try {
			d = sdf.parse(birthday);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(!TextUtils.isEmpty(mac)) {
			bleApi.connectDevice(mac, uid, height ,gender, d, new QNBleCallback(){

				@Override
				public void onConnectStart(QNBleDevice device) {
					if(uimanager!=null) {
						uimanager.showToast("正在连接体重秤");
						uimanager.showMessage("连接中",0);
					}
				}

				@Override
				public void onDisconnected(QNBleDevice device) {
					if(uimanager!=null) {
						uimanager.showToast("与体重秤断开连接");
						uimanager.showMessage("断开连接",0);
					}
					// Reconnects by itself in scale mode until a reading has been saved.
					if(!saveDone && autoGet)
						connectScale();
				}

				@Override
				public void onCompete(int code) {
					AppLog.info("jj", "onCompete "+code);
				}

				@Override
				public void onConnected(QNBleDevice device) {
					if(uimanager!=null) {
						uimanager.showToast("成功连接体重秤");
						uimanager.showMessage("数据同步中",20);
					}
					saveDone = false;
				}

				@Override
				public void onUnsteadyWeight(QNBleDevice device, float weight) {
					if(uimanager!=null&&!saveDone)
						uimanager.showAdvice(String.format("%1$.1f", weight));
				}

				@Override
				public void onReceivedData(QNBleDevice device, QNData data) {
					// Formatted with Locale.US so the decimal mark is '.', which the parseFloat
					// and parseDouble calls below need.
					weightModel.showWeight = String.format(Locale.US, "%1$.1f", data.getFloatValue(2));

					weightModel.tizlv = ""+data.getFloatValue(4);
					weightModel.jiroulv = ""+data.getFloatValue(9);
					weightModel.shuifen = ""+data.getFloatValue(7);
					weightModel.base = ""+data.getIntValue(12);
					weightModel.type = 1;
					weightModel.date = TimeUtil.getNowDateShort();
					// BMI is weight divided by height in metres squared: 70.0 kg at 170 cm gives
					// 70 / 2.89 = 24.22, stored as "24.2".
					float h = height/100.0f;
					float bmi = Float.parseFloat(weightModel.showWeight)/(h*h);
					weightModel.bmi = String.format(Locale.US, "%1$.1f", bmi);

					// The earlier weight defaults to this reading, so with none stored the
					// difference is 0 and no confirmation is asked.
					double w = Double.parseDouble(MySharedPreferencesMgr.getString("weight_manage", weightModel.showWeight));
					double ww = Double.parseDouble(weightModel.showWeight);
					if(uimanager!=null)
						uimanager.showMessage("同步完成",100);
					// Stored 60.0 and read 67.0 give 7 / 60 ≈ 0.117, above 0.1, so the user must
					// confirm; w > 0 keeps the division away from zero.
					if(w>0&&Math.abs(ww-w)/w>0.1d){//判断是否差距超过10%
						final MyDialog dialog = new MyDialog(uimanager.getActivity(), R.style.running_dialog, com.jalrabex.R.drawable.dialog_pop_01, "真的是本人体重吗?", "不是的", "是的", true);
						dialog.setListener(new MyDialog.MyDialogListener() {

							@Override
							public void rightButtonClick() {

								dialog.dismiss();
								uploadWeight(weightModel.showWeight);

								DBUtils.getInstance(HuPuApp.getAppInstance()).insertOrUpdateTableWeightScale(weightModel);
								viewcache.viewModel = weightModel;
								viewcache.title = weightModel.showWeight;
								viewcache.weight = Float.parseFloat(weightModel.bmi);
								if(uimanager!=null) {
									uimanager.showChartView();
									saveDone = true;
								}
							}

							@Override
							public void leftButtonClick() {
								// Rejecting the reading reconnects and waits for a new
								// measurement.
								connectScale();
								dialog.dismiss();

							}
						});
						dialog.show();
					}else {
						// Same save path as a confirmed reading: upload, database, view cache,
						// then the chart.
						uploadWeight(weightModel.showWeight);

						DBUtils.getInstance(HuPuApp.getAppInstance()).insertOrUpdateTableWeightScale(weightModel);
						viewcache.viewModel = weightModel;
						viewcache.title = weightModel.showWeight;
						viewcache.weight = Float.parseFloat(weightModel.bmi);
						if (uimanager != null) {
							uimanager.showChartView();
							saveDone = true;
						}
					}
				}

				@Override
				public void onReceivedStoreData(QNBleDevice device, List<QNData> arg1) {

				}
			});
		}
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.error("jj", "onActivityResult "+requestCode+" "+resultCode+" isAuto "+autoGet+" auto:"+MySharedPreferencesMgr.getBoolean("weight_autoget", false));
		if(requestCode ==100){//数据源选择返回
			boolean newAutoGet = MySharedPreferencesMgr.getBoolean("weight_autoget", false);
			// Only a change of mode does anything: scale mode connects at once, manual mode stops
			// the loop.
			if(autoGet!=newAutoGet){
				if(uimanager!=null) {
					autoGet = newAutoGet;
					if (autoGet) {
						uimanager.showAutoWeightInput();
						// connectScale is called directly rather than through message 2, so the
						// Bluetooth check and the 20-second timeout are not part of this path.
						connectScale();
					} else {
						uimanager.showInputWeightPrompt();
						stopScaleLoop();
					}
				}
			}
		}else if(requestCode ==101){//生涯页面返回
			// Height and gender are reloaded, since they may have changed on the career screen,
			// and the BMI is recomputed from the weight in viewcache.title; the record type
			// follows the current mode.
			height = Integer.parseInt(MySharedPreferencesMgr.getString("height", "170"));
			gender = MySharedPreferencesMgr.getString("gender", "1").equals("1")?1:0;
			float h = height/100.0f;
			float bmi = Float.parseFloat(viewcache.title)/(h*h);
			String bmis = String.format(Locale.US, "%1$.1f", bmi);
			// Parsing the rounded string keeps the shown BMI equal to the stored one to one
			// decimal place.
			viewcache.weight = Float.parseFloat(bmis);
			if(autoGet){
				weightModel.type = 1;
				if(viewcache.viewModel !=null)
					viewcache.viewModel.bmi = bmis;
				if(uimanager!=null)
					uimanager.showChartView();
			}else{
				weightModel.type = 0;
				if(uimanager!=null)
					uimanager.showTargetUpdated();
			}
			weightModel.bmi = bmis;
			DBUtils.getInstance(HuPuApp.getAppInstance()).insertOrUpdateTableWeightScale(weightModel);
		}else if(requestCode==103){//手动输入设置体重返回
			// Only an accepted entry with data is saved; the BMI uses the same formula as scale
			// readings, and the screen then closes with RESULT_OK.
			if(resultCode ==Activity.RESULT_OK&&data!=null){
				String w = data.getStringExtra("weight");
				viewcache.title = w;
				float h = height/100.0f;
				float bmi = Float.parseFloat(viewcache.title)/(h*h);
				viewcache.weight = Float.parseFloat(String.format(Locale.US, "%1$.1f", bmi));
				if(uimanager!=null)
					uimanager.showTargetUpdated();
				
				weightModel.bmi = String.format(Locale.US, "%1$.1f", bmi);
				weightModel.type = 0;
				weightModel.showWeight = w;
				weightModel.date = TimeUtil.getNowDateShort();
				
				DBUtils.getInstance(HuPuApp.getAppInstance()).insertOrUpdateTableWeightScale(weightModel);
				//返回用户主界面
				uimanager.getActivity().setResult(Activity.RESULT_OK);
				uimanager.getActivity().finish();
			}
		}else if(requestCode ==104){//跳转打开蓝牙页面返回
			if (resultCode == Activity.RESULT_OK) {
				uimanager.showToast("蓝牙已经开启");
				// With Bluetooth now on, the loop goes on at the connect step.
				uiHandler.sendEmptyMessage(0);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				uimanager.showToast("不允许蓝牙开启");
				uimanager.getActivity().finish();
			}
		}
		
		return super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Built with the no-argument Handler constructor, so messages run on the thread that creates
	 * the controller.
	 */
	Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				connectScale();
				
				// The timeout message 1 fires 20 seconds later; if a reading has set saveDone by
				// then, it ends the loop.
				uiHandler.sendEmptyMessageDelayed(1, 20000);
				break;
			case 1:
				if(saveDone) break;
				if(uimanager!=null) {
					uimanager.showMessage("未检测到体重秤数据，请重新上秤测量体重",0);
				}
				// No reading in time, so the loop starts over with the Bluetooth check.
				uiHandler.sendEmptyMessage(2);
				break;
			case 2:
				// While Bluetooth is off, "知道了" only waits 20 seconds and goes through message 1
				// again, and "设置" asks the system to turn Bluetooth on, with the answer coming
				// back as request 104.
				if(!bluetoothAdapter.isEnabled()) {
					final MyDialog dialog = new MyDialog(uimanager.getActivity(), R.style.running_dialog, com.jalrabex.R.drawable.dialog_pop_01, "添加设备需要打开您手机的蓝牙", "设置", "知道了", true);
					dialog.setListener(new MyDialog.MyDialogListener() {

						@Override
						public void rightButtonClick() {

							dialog.dismiss();
							uiHandler.sendEmptyMessageDelayed(1, 20000);
						}

						@Override
						public void leftButtonClick() {

							dialog.dismiss();
							Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							uimanager.getActivity().startActivityForResult(enable, 104);
						}
					});
					dialog.show();
				}else{
					uiHandler.sendEmptyMessage(0);
				}
				break;
			default:
				break;
			}
		}
	};
	
}
