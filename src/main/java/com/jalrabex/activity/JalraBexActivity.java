/*
 * Base activity for the app's screens. It makes the status bar translucent, caches the app object,
 * device id and stored token, and builds POST requests whose results go to an IHupuHttpHandler. It
 * also keeps one reusable loading dialog per activity. Views registered through setOnClickListener
 * send every click to both treatClickEvent overloads, which subclasses override. The token is
 * reread on each resume, so a login made on another screen is seen when this one returns.
 */
package com.jalrabex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jalrabex.JalraBexApp;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.handler.IHupuHttpHandler;
import com.jalrabex.listener.IDataLoadingEventListener;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.widget.CustomCircleProgress;
import com.panda.net.http.HttpResponseHandler;
import com.panda.net.http.IHttpResponse;
import com.panda.net.http.PanHttpReqParam;
import com.pyj.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import network.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity基类：网络请求、加载框、点击事件分发、统计
 */
public class JalraBexActivity extends BaseActivity implements IDataLoadingEventListener {

	/**
	 * Static and built on the application context, so one toast is shared by all activities and a
	 * new showToast call replaces the visible text rather than queueing another toast.
	 */
	private static Toast mToast = null;
	public Context context;
	public JalraBexActivity mBaseAct;
	public JalraBexApp mApp;
	public String mDeviceId;
	/**
	 * Starts empty and is refreshed from preferences in onResume; sendRequest reads the preference
	 * itself rather than this field.
	 */
	public String myToken = "";
	public Dialog mDialog;
	/**
	 * Subclasses fill this before a request; initParameter swaps in a fresh instance so values
	 * from an earlier request do not carry over.
	 */
	protected PanHttpReqParam mParams = new PanHttpReqParam();
	private CustomCircleProgress mLoadingDialog;
	/**
	 * Stored so that a dialog created later in loadDataStarted still gets the flag from an earlier
	 * setLoadStatus call.
	 */
	private boolean mLoadCancelable = true;
	/**
	 * Read only in onCreate; a subclass that sets it true before super.onCreate runs keeps the
	 * status bar opaque.
	 */
	public boolean isImmerse = false; // 沉浸式状态栏是否关闭

	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both overloads run for every click, id first, so a subclass should override just one
			// of them or it will handle each click twice.
			treatClickEvent(v.getId());
			treatClickEvent(v);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isImmerse && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		context = this;
		mBaseAct = this;
		mApp = (JalraBexApp) getApplication();
		// Copied once at creation; later changes to JalraBexApp.mDeviceId are not seen by this
		// activity.
		mDeviceId = JalraBexApp.mDeviceId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		myToken = MySharedPreferencesMgr.getString("token", "");
	}

	/**
	 * Ids not present in the current layout are skipped without error, so call this after
	 * setContentView.
	 */
	public void setOnClickListener(int id) {
		View view = findViewById(id);
		if (view != null) {
			view.setOnClickListener(mClickListener);
		}
	}

	public void treatClickEvent(int id) {
	}

	public void treatClickEvent(View v) {
	}

	public void initParameter() {
		mParams = new PanHttpReqParam();
	}

	/**
	 * 发送网络请求，必定会进行回调，不管是成功还是失败；无网络时返回false
	 */
	public boolean sendRequest(String time, int type, String tag, PanHttpReqParam entity,
			IHupuHttpHandler handler, boolean closeCache, String sign) {
		// With device id d, time t, sign s and stored token k, the URL is the type's address
		// followed by ?client=d&time=t&sign=s&token=k.
		String token = "&token=" + MySharedPreferencesMgr.getString("token", "");
		return post(ApiUrls.getUrlByType(type, tag) + "?client=" + mDeviceId + "&time=" + time
				+ "&sign=" + sign + token, type, entity, handler);
	}

	/** 第三方接口：args依次填入该类型地址中的占位符 */
	public boolean sendRequest(int type, String tag, PanHttpReqParam entity,
			IHupuHttpHandler handler, boolean closeCache, String... args) {
		// Each %s in the type's path is filled from args in order; type 20 has four, which take
		// the app id, secret, code and grant type, and its sns/ path also switches the host.
		return post(String.format(ApiUrls.getUrlByType(type, tag), (Object[]) args), type, entity,
				handler);
	}

	private boolean post(String url, int type, PanHttpReqParam entity, final IHupuHttpHandler handler) {
		// Even without a network the handler gets onFailure, synchronously and before false is
		// returned, so every call ends in exactly one callback.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			handler.onFailure(new Throwable("网络未连接"), type);
			return false;
		}
		HttpResponseHandler responseHandler = new HttpResponseHandler(new IHttpResponse() {
			@Override
			public void onSuccess(Object obj, int type, HttpResponseHandler.ResponseData list) {
				handler.onSuccess(obj, type, list);
			}

			@Override
			public void onSuccess(Object obj, int type) {
				handler.onSuccess(obj, type);
			}

			@Override
			public void onFailure(Throwable exception, int type) {
				handler.onFailure(exception, type);
			}
		}, type);
		// For example, type 10008 (run/upload) exceeds the 10000 threshold and uses
		// postRequestExtended, while type 8 uses postRequest.
		if (type > ApiUrls.extendedTimeoutTypeThreshold) {
			mApp.getAsynHttpClient().postRequestExtended(this, url, entity, responseHandler);
		} else {
			mApp.getAsynHttpClient().postRequest(this, url, entity, responseHandler);
		}
		// true only means the request was queued; the outcome arrives later through the handler.
		return true;
	}

	public boolean isRunning(AsyncTask<?, ?, ?> task) {
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}

	public void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	public void sendUmeng(Context context, String eventId, String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		MobclickAgent.onEvent(context, eventId, map);
	}

	public void sendUmeng(Context context, String eventId, String label) {
		MobclickAgent.onEvent(context, eventId, label);
	}

	public void hideSoft(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showSoft(View view) {
		// The view must not be null; focus is requested first so the keyboard has a target.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static int dip2px(Context context, float dpValue) {
		return HuRunUtils.convertDipOrPx(context, dpValue);
	}

	/** 打开短信界面，填好号码与内容 */
	public void doSendSMSTo(String phone, String message) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", message);
		startActivity(intent);
	}

	public boolean isLoadingDialogShowing() {
		return mLoadingDialog != null && mLoadingDialog.isShowing();
	}

	@Override
	public void loadDataStarted() {
		loadDataStarted(null);
	}

	@Override
	public void loadDataStarted(String text) {
		// No dialog is shown for an activity that is already finishing.
		if (isFinishing()) {
			return;
		}
		// One dialog is created lazily and then reused; a null text keeps whatever load message it
		// had before.
		if (mLoadingDialog == null) {
			mLoadingDialog = CustomCircleProgress.createDialog(this,
					CustomCircleProgress.ProgressStyle.JOGGERS_COMMON);
		}
		if (text != null) {
			mLoadingDialog.setLoadInfo(text);
		}
		// Applied on every show, so the latest setLoadStatus value always holds.
		mLoadingDialog.setCancelable(mLoadCancelable);
		mLoadingDialog.show();
	}

	@Override
	public void loadDataComplete() {
		// Does nothing if the dialog was never created or is already hidden.
		if (isLoadingDialogShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void loadDataFailed(String errorMsg) {
		loadDataComplete();
		// A null or empty message closes the dialog without a toast.
		if (errorMsg != null && errorMsg.length() > 0) {
			showToast(errorMsg);
		}
	}

	/** false: 加载框不可取消 */
	@Override
	public void setLoadStatus(boolean cancelable) {
		mLoadCancelable = cancelable;
		if (mLoadingDialog != null) {
			mLoadingDialog.setCancelable(cancelable);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive its window.
		loadDataComplete();
		super.onDestroy();
	}
}
