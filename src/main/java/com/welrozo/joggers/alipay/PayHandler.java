/*
 * run has to execute on a worker thread, because PayTask.pay blocks until the payment flow ends.
 * valueOf then pulls the resultStatus field out of the raw result string. runOnUiThread hands that
 * field to IpayHandler, passing null when the result or the field is missing.
 */
package com.welrozo.joggers.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在子线程中调起支付，结果码（如"9000"成功）回到主线程交给 IpayHandler
 */
public class PayHandler implements Runnable {

	public interface IpayHandler {
		void payResult(String resultStatus);
	}

	private IpayHandler mHandler;
	private Activity mActivity;
	private String mPayInfo;

	public PayHandler(IpayHandler handler, Activity activity, String payInfo) {
		mHandler = handler;
		mActivity = activity;
		mPayInfo = payInfo;
	}

	@Override
	public void run() {
		String result = new PayTask(mActivity).pay(mPayInfo, true);
		final String resultStatus = valueOf(result, "resultStatus");
		// Posting to the UI thread lets payResult update views directly.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHandler.payResult(resultStatus);
			}
		});
	}

	/** "resultStatus={9000};memo={};result={...}" 中取出 key 的值 */
	static String valueOf(String result, String key) {
		if (result == null) {
			return null;
		}
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				// Skips the key and the two characters "={" and drops the closing brace; for key
				// "memo" and part "memo={x}", substring(6, 7) yields "x".
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return null;
	}
}
