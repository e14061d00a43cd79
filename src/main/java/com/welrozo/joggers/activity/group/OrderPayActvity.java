/*
 * Shows an unpaid order and lets the user pay it through Alipay or WeChat. onCreate registers a
 * receiver for the "wx_pay_result" broadcast, registers the WeChat API and asks GoodsController
 * for the order detail. The controller answers in showView, which fills the views through setData.
 * The submit button requests payment parameters for the selected payType, and the answer starts
 * either a PayHandler thread or a WeChat PayReq. Both outcomes, payResult for Alipay and the
 * broadcast for WeChat, forward the same extras to PayResultActivity and close this screen, and
 * onDestroy undoes the receiver registration made in onCreate.
 */
package com.welrozo.joggers.activity.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.alipay.PayHandler;
import com.welrozo.joggers.controller.GoodsController;
import com.welrozo.joggers.packet.OrderResponse;
import com.welrozo.joggers.view.IGoodsView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.domain.OrderInfo;
import com.jalrabex.domain.goods.WXPayParams;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.BizeSuccessResponse;
import com.jalrabex.utils.DateAndTimeUtil;
import com.jalrabex.utils.HuRunUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 提交订单
 * 
 * 
 */
public class OrderPayActvity extends JalraBexActivity implements View.OnClickListener, PayHandler.IpayHandler, IGoodsView {

	private static final int SDK_PAY_FLAG = 1;
	private static final String url = "_input_charset=\"utf-8\"&body=\"好东西啊好东西\"&notify_url=\"http%3A%2F%2Fpay.example%2Fpayok\"&out_trade_no=\"10000827\"&partner=\"YOUR_PARTNER_ID\"&payment_type=\"1\"&seller_id=\"seller@shop.example\"&service=\"mobile.securitypay.pay\"&subject=\"小明要的东西\"&total_fee=\"0.02\"&sign=\"YOUR_SIGN\"&sign_type=\"RSA\"";

	private TextView mTitle_txt;
	private ImageView mGo_home;
	private TextView mBtn_submit;
	private GoodsController mController;
	/**
	 * aid and gid stay null until the order detail arrives and setData fills them, so a payment
	 * result delivered before that forwards null ids to PayResultActivity.
	 */
	private String aid;
	private String gid;
	private TextView name_txt;
	private TextView phone_txt;
	private TextView address_txt;
	private TextView num_txt;
	private TextView addtime_txt;
	private TextView mTv_total_bottom_text;
	private TextView tv_endTime;
	/**
	 * Set only by the payment-parameter response; PayResultActivity only tests whether it is empty
	 * to decide whether to reopen the group detail screen.
	 */
	private String pay_host;
	/**
	 * Read from the "isGoods" extra with default 1 and passed through unchanged to
	 * PayResultActivity.
	 */
	private int type = 1;
	/**
	 * Changed only by the two channel layouts in onClick. It is sent with getPayUrl and read again
	 * in showView to pick the channel, so switching channels between tapping submit and the
	 * response arriving changes which branch runs.
	 */
	private int payType = 1;// 1，支付宝 11，微信
	private String orderId;
	private boolean isFromDetail = true;
	private RelativeLayout mZfbLayout;
	private RelativeLayout mWxLayout;
	private ImageView mZfbSelect;
	private ImageView mWxSelect;
	//微信支付
	private IWXAPI wxPayApi;

	/**
	 * errCode 0 means success; any other value, including the -1 default when the extra is
	 * missing, opens the failure result. Both branches send identical extras except ISPAY_RESULT.
	 */
	private BroadcastReceiver WXPayResultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				int errCode = intent.getIntExtra("errCode", -1);
				String errStr = intent.getStringExtra("errStr");

				if(errCode == 0){
					Intent intent2 = new Intent();
					intent2.setClass(OrderPayActvity.this, PayResultActivity.class);
					intent2.putExtra("gid", gid);
					intent2.putExtra("act_id", aid);
					intent2.putExtra("orderId", orderId);
					intent2.putExtra("pay_host", pay_host);
					intent2.putExtra("isGoods", type);
					intent2.putExtra(PayResultActivity.ISPAY_RESULT, true);
					startActivity(intent2);
					finish();
				}else{
					// The error text is toasted only when present; the failure screen opens either
					// way.
					if(HuRunUtils.isNotEmpty(errStr)){
						showToast(errStr);
					}
					Intent intent2 = new Intent();
					intent2.setClass(OrderPayActvity.this, PayResultActivity.class);
					intent2.putExtra("gid", gid);
					intent2.putExtra("act_id", aid);
					intent2.putExtra("orderId", orderId);
					intent2.putExtra("pay_host", pay_host);
					intent2.putExtra("isGoods", type);
					intent2.putExtra(PayResultActivity.ISPAY_RESULT, false);
					startActivity(intent2);
					finish();
				}

			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any payment request can be sent, so the WeChat result has a listener;
		// it must stay paired with the unregister in onDestroy.
		registerReceiver(WXPayResultReceiver, new IntentFilter("wx_pay_result"));
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxPayApi = WXAPIFactory.createWXAPI(this, null);
		// 将该app注册到微信
		wxPayApi.registerApp("YOUR_WX_APP_ID");
		this.setContentView(R.layout.order_pay_layout);
		mBtn_submit = (TextView) findViewById(R.id.submit_text);
		mTitle_txt = (TextView) findViewById(R.id.layout_title_text);
		mGo_home = (ImageView) findViewById(R.id.layout_title_gohome);
		tv_endTime = (TextView) findViewById(R.id.end_time);
		mGo_home.setBackgroundResource(R.drawable.btn_goback);
		name_txt = (TextView) findViewById(R.id.name_txt);
		phone_txt = (TextView) findViewById(R.id.phone_txt);
		address_txt = (TextView) findViewById(R.id.address_txt);
		num_txt = (TextView) findViewById(R.id.num_txt);
		addtime_txt = (TextView) findViewById(R.id.addtime_txt);
		mTv_total_bottom_text = (TextView) findViewById(R.id.total_bottom_text);
		mZfbLayout = (RelativeLayout)findViewById(R.id.pay_zhifubao_layout);
		mWxLayout = (RelativeLayout)findViewById(R.id.pay_weixin_layout);
		mZfbSelect = (ImageView)findViewById(R.id.ic_zfb_select);
		mWxSelect = (ImageView)findViewById(R.id.ic_wx_select);
		// Alipay starts checked to match payType's default of 1.
		mZfbSelect.setImageResource(R.drawable.act_check_icon);
		mWxSelect.setImageResource(R.drawable.act_uncheck_icon);
		type = getIntent().getIntExtra("isGoods", 1);
		orderId = getIntent().getStringExtra("orderId");
		isFromDetail = getIntent().getBooleanExtra("isFromDetail", true);

		mController = new GoodsController(this);
		mController.setDataLoadingListener(this);
		// The order is fetched at once; until it arrives the detail views keep their layout
		// defaults.
		mController.getOrderDetail(orderId);
		mTitle_txt.setText("提交订单");
		mGo_home.setOnClickListener(this);
		mBtn_submit.setOnClickListener(this);
		mZfbLayout.setOnClickListener(this);
		mWxLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == mGo_home) {
			sendUmeng(OrderPayActvity.this, "Order73", "SumbitOrder", "SumbitOrderBack");
			finish();
		} else if (v == mBtn_submit) {
			sendUmeng(OrderPayActvity.this, "Order73", "SumbitOrder", "tabPaymentButten");
			// The server receives whichever channel is selected at this moment: 1 for Alipay or 11
			// for WeChat.
			mController.getPayUrl(orderId, payType);
		} else if (v == mZfbLayout) {
			mZfbSelect.setImageResource(R.drawable.act_check_icon);
			mWxSelect.setImageResource(R.drawable.act_uncheck_icon);
			payType = 1;
		}else if (v == mWxLayout) {
			mZfbSelect.setImageResource(R.drawable.act_uncheck_icon);
			mWxSelect.setImageResource(R.drawable.act_check_icon);
			payType = 11;
		}
	}



	/**
	 * alipay
	 * 
	 * @param content
	 */
	private void pay(String content) {
		// PayHandler runs as a Runnable on a new thread. This activity is passed in as the
		// PayHandler.IpayHandler, so the status comes back through payResult.
		PayHandler handler = new PayHandler(OrderPayActvity.this, OrderPayActvity.this, content);
		new Thread(handler).start();
	}

	/**
	 * 微信支付
	 */
	private void wxPay(WXPayParams wxPayParams) {

		// Copies the server-supplied, already signed fields one to one into the SDK request;
		// sendReq hands it to WeChat, and the outcome returns through the "wx_pay_result"
		// broadcast.
		PayReq payReq = new PayReq();
		payReq.appId = wxPayParams.appId;
		payReq.partnerId = wxPayParams.partnerId;
		payReq.prepayId = wxPayParams.prepayId;
		payReq.packageValue = wxPayParams.packageValue;
		payReq.nonceStr = wxPayParams.nonceStr;
		payReq.timeStamp = wxPayParams.timeStamp;
		payReq.sign = wxPayParams.sign;
		wxPayApi.registerApp("YOUR_WX_APP_ID");
		wxPayApi.sendReq(payReq);
	}

	private void setData(OrderInfo orderInfos) {
		// A negative expireTime hides the deadline line; zero or more is formatted as "MM.dd
		// HH:mm" into the reminder text.
		if (orderInfos.expireTime >= 0) {
			tv_endTime.setVisibility(View.VISIBLE);
			String endTime = DateAndTimeUtil.formatDate(orderInfos.expireTime, "MM.dd HH:mm");
			tv_endTime.setText("请在" + endTime + "之前完成付款");
		} else {
			tv_endTime.setVisibility(View.GONE);
		}
		gid = orderInfos.getGid();
		aid = orderInfos.getAid();
		name_txt.setText(orderInfos.getName());
		phone_txt.setText(orderInfos.getPhone());
		address_txt.setText(orderInfos.getAddress());
		num_txt.setText(orderInfos.getOrder_id());
		addtime_txt.setText(orderInfos.getAddtime());
		// HTML lets the label and the amount use two colours in one TextView. total_fee is
		// inserted as given, so "12.50" shows as "合计 ¥12.50".
		String str = "<font color = '#4F4F4F'>合计</font><font color = '#3BB7D9'> ¥" + orderInfos.getTotal_fee() + "</font>";

		mTv_total_bottom_text.setText(Html.fromHtml(str));

	}

	@Override
	public void showView(int flag, int requestCode, BaseJoggersResponse response) {

		switch (requestCode) {
		// requestCode tells which request answered: 207 is the order detail from onCreate and
		// 209 is the payment parameters from the submit button. Each cast depends on that pairing.
		case 207:
			OrderResponse r = (OrderResponse) response;
			OrderInfo orderInfos = r.getOrderInfo();
			// A response without order info leaves every view and the gid/aid fields untouched.
			if (orderInfos != null) {
				setData(orderInfos);
			}
			break;
		case 209:
			BizeSuccessResponse success = (BizeSuccessResponse) response;
			pay_host = success.getPay_host();
			String pay_str = success.getParam();
			if(payType == 1){
				// The "param" string is preferred and "pay_str" is the fallback. If both are
				// empty, nothing happens and no message is shown.
				if (HuRunUtils.isNotEmpty(pay_str)) {
					pay(pay_str);
				} else if (HuRunUtils.isNotEmpty(success.getPay_str())) {
					pay(success.getPay_str());
				}
			}else if(payType == 11){
				WXPayParams wxPayParams = success.getWx_pay_params();
				if(wxPayParams == null){
					showToast("获取微信支付参数错误");
				}else{
					wxPay(wxPayParams);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void errorMsg(int flag, int errorStatus, Throwable error, String message, int requestCode) {

		// Every failed request, whether detail or payment parameters, only shows the server
		// message; the screen stays open.
		showToast(message);

	}

	@Override
	public void setActivatedState(boolean activated) {
	}

	@Override
	public boolean getActivatedState() {

		return false;
	}

	@Override
	protected void onDestroy() {
		// Releases the controller and removes the receiver registered in onCreate before the base
		// class tears down.
		mController.detachView();
		unregisterReceiver(WXPayResultReceiver);
		super.onDestroy();
	}

	@Override
	public void payResult(String resultStatus) {
		Intent intent = new Intent();
		intent.setClass(OrderPayActvity.this, PayResultActivity.class);
		intent.putExtra("gid", gid);
		intent.putExtra("act_id", aid);
		intent.putExtra("orderId", orderId);
		intent.putExtra("pay_host", pay_host);
		intent.putExtra("isGoods", type);
		// "9000" opens the success result. "8000" (pending) leaves this screen open without
		// navigating, and any other status opens the failure result.
		if (TextUtils.equals(resultStatus, "9000")) {
			intent.putExtra(PayResultActivity.ISPAY_RESULT, true);
			startActivity(intent);
			finish();
		} else {
			// 判断resultStatus 为非"9000"则代表可能支付失败
			// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
			if (!TextUtils.equals(resultStatus, "8000")) {
				intent.putExtra(PayResultActivity.ISPAY_RESULT, false);
				startActivity(intent);
				finish();
			}
		}
	}

}
