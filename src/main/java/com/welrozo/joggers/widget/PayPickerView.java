/*
 * A payment picker for an order offering Alipay (payType 1) and WeChat Pay (payType 11). Tapping
 * an option records payType and asks GoodsController for payment parameters for orderId. The
 * controller answers through showView with request code 209, where payType decides between two
 * paths. One sends the returned string to PayHandler on a new thread; the other sends the
 * WXPayParams to the WeChat API. Alipay outcomes arrive in payResult, the PayHandler.IpayHandler
 * callback. WeChat outcomes arrive as a "wx_pay_result" broadcast, registered on the activity in
 * the constructor and unregistered in dismiss. Both paths report to the optional
 * IpayResultListener, and setOrderId must be called before a tap.
 */
package com.welrozo.joggers.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.group.PayResultActivity;
import com.welrozo.joggers.alipay.PayHandler;
import com.welrozo.joggers.controller.GoodsController;
import com.welrozo.joggers.view.IGoodsView;
import com.jalrabex.domain.goods.WXPayParams;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.BizeSuccessResponse;
import com.jalrabex.utils.HuRunUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付方式选择器
 * */
public class PayPickerView extends BasePickerView implements View.OnClickListener,PayHandler.IpayHandler,IGoodsView{

	private RelativeLayout zfbPayLayout,wxPayLayout;
	private TextView priceView;
	private GoodsController goodsController;
	IpayResultListener payResultListener;
	private Activity activity;
	/**
	 * payHost is copied from the 209 response and added to the result intents.
	 */
	private String orderId,gid,actId,payHost;
	/**
	 * payType selects the branch in showView: 1 for Alipay, 11 for WeChat.
	 */
	private int payType=1,isGoods=1;
	private IWXAPI wxApi;
	
	/**
	 * The layout is inflated into BasePickerView's contentContainer, which is why the findViewById
	 * calls below find the price and option views. The broadcast receiver stays registered with
	 * the activity until dismiss runs.
	 */
	public PayPickerView(Context context, Activity context2) {
		super(context);
		
		this.activity= context2;
		LayoutInflater.from(context).inflate(R.layout.layout_paypicker, contentContainer);
		this.activity.registerReceiver(payResultReceiver, new IntentFilter("wx_pay_result"));
		wxApi = WXAPIFactory.createWXAPI(context, null);
		wxApi.registerApp("YOUR_WX_APP_ID");
		goodsController=new GoodsController(this);
		priceView=(TextView) findViewById(R.id.pay_price);
		wxPayLayout=(RelativeLayout) findViewById(R.id.layout_wx_pay);
		zfbPayLayout=(RelativeLayout) findViewById(R.id.layout_zfb_pay);
		wxPayLayout.setOnClickListener(this);
		zfbPayLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		// Compares view references, so only the two option layouts trigger a request; each tap
		// sends a new request.
		if(v==zfbPayLayout){
			payType = 1;
			goodsController.getPayUrl(orderId, payType);
		}else if(v==wxPayLayout){
			payType =11;
			goodsController.getPayUrl(orderId, payType);
		}
	}
	public interface IpayResultListener{
		void paySuccess();
		void payFailed(String msg);
	}
	@Override
	public void payResult(String payResultSt) {
		// 9000: paid, 8000: still processing, anything else: failed or cancelled
		Intent intent = new Intent();
		intent.setClass(activity, PayResultActivity.class);
		intent.putExtra("gid", gid);
		intent.putExtra("act_id", actId);
		intent.putExtra("orderId", orderId);
		intent.putExtra("pay_host", payHost);
		intent.putExtra("isGoods", isGoods);
		if (TextUtils.equals(payResultSt, "9000")) {
			if (payResultListener!=null) {
				payResultListener.paySuccess();
			}
		} else if (TextUtils.equals(payResultSt, "8000")) {
		} else {
			if (payResultListener!=null) {
				payResultListener.payFailed("支付失败或取消支付");
			}
			intent.putExtra("ispayResult", false);
		}
	}
	
	@Override
	public void showView(int flag, int requestCode, BaseJoggersResponse result) {
		// Responses with any other request code are ignored. payType is read when the response
		// arrives, so if the user taps the other option before it does, the reply follows the
		// latest tap.
		if (requestCode == 209) {
			BizeSuccessResponse bizeSuccessResponse = (BizeSuccessResponse) result;
			payHost = bizeSuccessResponse.getPay_host();
			String payStr = bizeSuccessResponse.getParam();
			if (payType == 1) {
				// Alipay uses param and falls back to pay_str. If both are empty, no payment
				// starts and no listener is called.
				if (HuRunUtils.isNotEmpty(payStr)) {
					startAlipay(payStr);
				} else {
					if (HuRunUtils.isNotEmpty(bizeSuccessResponse.getPay_str())) {
						startAlipay(bizeSuccessResponse.getPay_str());
					}
				}

			} else if (payType == 11) {
				WXPayParams payParams = bizeSuccessResponse.getWx_pay_params();
				// Missing WeChat parameters are reported as a failure instead of sending an empty
				// request.
				if (payParams == null) {
					if (payResultListener!=null) {
						payResultListener.payFailed("获取微信支付参数错误");
					}
				} else {
					payWithWx(payParams);
				}

			}

		}
	}
	@Override
	public void setActivatedState(boolean activate) {
		
	}
	/**
	 * Any controller error is forwarded with its message, whatever the request code.
	 */
	@Override
	public void errorMsg(int flag, int type, Throwable throwable,
			String msg, int requestCode) {
		if (payResultListener!=null) {
			payResultListener.payFailed(msg);
		}
	}
	@Override
	public boolean getActivatedState() {
		return false;
	}
	public void setOrderId(String orderId){
		this.orderId=orderId;
	}
	
	/**
	 * Shows the float's default string after a ¥ sign, for example 12.5 becomes "¥12.5".
	 */
	public void setPrice(float price){
		priceView.setText("¥"+price);
	}
	
	/**
	 * The PayHandler runs on a new thread rather than the UI thread, and reports back through
	 * payResult.
	 */
	private void startAlipay(String payInfo) {
		PayHandler payHandler = new PayHandler(this, activity, payInfo);
		new Thread(payHandler).start();
	}
	private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing errCode defaults to −1 and so counts as a failure; only 0 counts as
				// success. A non-empty errStr is passed on, and otherwise a generic failure
				// message is used.
				int errCode = intent.getIntExtra("errCode", -1);
				String errStr = intent.getStringExtra("errStr");
				if (errCode == 0) {
					if (payResultListener!=null) {
						payResultListener.paySuccess();
					}
					
					Intent intent2 = new Intent();
					intent2.setClass(activity,PayResultActivity.class);
					intent2.putExtra("gid", gid);
					intent2.putExtra("act_id", actId);
					intent2.putExtra("orderId", orderId);
					intent2.putExtra("pay_host", payHost);
					intent2.putExtra("isGoods", isGoods);
					intent2.putExtra("ispayResult", true);
				} else {

					if (HuRunUtils.isNotEmpty(errStr)) {
						if (payResultListener!=null) {
							payResultListener.payFailed(errStr);
						}
					} else {
						if (payResultListener!=null) {
							payResultListener.payFailed("支付失败或取消支付");
						}
					}

					Intent intent2 = new Intent();
					intent2.setClass(activity, PayResultActivity.class);
					intent2.putExtra("gid", gid);
					intent2.putExtra("act_id", actId);
					intent2.putExtra("orderId", orderId);
					intent2.putExtra("pay_host", payHost);
					intent2.putExtra("isGoods", isGoods);
					intent2.putExtra("ispayResult", false);
				}

			}

		}
	};
	
	/**
	 * Copies each server-provided field into the PayReq unchanged, registers the app again, and
	 * sends the request to WeChat. The outcome comes back through payResultReceiver.
	 */
	private void payWithWx(WXPayParams payParams) {
		PayReq req = new PayReq();
		req.appId = payParams.appId;
		req.partnerId = payParams.partnerId;
		req.prepayId = payParams.prepayId;
		req.packageValue = payParams.packageValue;
		req.nonceStr = payParams.nonceStr;
		req.timeStamp = payParams.timeStamp;
		req.sign = payParams.sign;
		wxApi.registerApp("YOUR_WX_APP_ID");
		wxApi.sendReq(req);
	}
	/**
	 * Setting the receiver to null means a second dismiss skips unregisterReceiver, which would
	 * throw IllegalArgumentException for a receiver that is no longer registered.
	 */
	@Override
	public void dismiss() {
		if (goodsController!=null) {
			goodsController.detachView();
		}
		if (payResultReceiver != null && activity!=null) {
			activity.unregisterReceiver(payResultReceiver);
			payResultReceiver = null;
		}
		super.dismiss();
	}
	/**
	 * Optional listener; every callback site checks it for null.
	 */
	public void setPayResultListener(IpayResultListener payResultListener){
		this.payResultListener=payResultListener;
	}

}
