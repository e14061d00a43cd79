/*
 * Shows the outcome of a payment, taking the payer's reported result from the ISPAY_RESULT extra.
 * A reported failure shows the failure layout at once. A reported success runs a countdown, then
 * fetches the order detail through GoodsController and lets the server decide: pay_status 20 shows
 * success, while any other status or a request error shows failure. The buttons lead to the order
 * detail after success, back to payment after failure, or back to the group activity when pay_host
 * is empty.
 */
package com.welrozo.joggers.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.order.OrderDetailWebActivity;
import com.welrozo.joggers.controller.GoodsController;
import com.welrozo.joggers.packet.OrderResponse;
import com.welrozo.joggers.view.IGoodsView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.domain.OrderInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

/**
 * 支付结果
 *
 *
 */
public class PayResultActivity extends JalraBexActivity implements View.OnClickListener, IGoodsView {

    /**
     * 支付结果的key
     */
    public static final String ISPAY_RESULT = "ispayResult";
    /**
     * 去订单列表
     */
    public static final int FINDORDER = 1;
    /**
     * 回活动图片
     */
    public static final int BACKINDEX = 2;
    /**
     * 回首页
     */
    public static final int BACKHOME = 3;
    // 支付结果文案
    private static final String[] payResult = new String[]{"付款成功啦!", "付款遇到问题"};
    /**
     * Only index 1 is ever shown; the success branch clears the description instead.
     */
    private static final String[] payDesc = new String[]{"支付成功，静静等待发货吧！", "请重试或联系客服"};
    /**
     * Static, so it is shared by every instance; loadData resets it to 6 before each countdown.
     */
    private static int MAX_COUNT = 6;
    private String mActId;

    private String mGroupId;

    private TextView mTitle_txt;

    private TextView mTvFindOrder;

    private TextView mTvBackIndex;

    private ImageView mGo_home;

    private GoodsController mController;

    private int isGood;

    // 支付结果的icon
    private ImageView mIvPayIcon;
    // 支付结果TXT
    private TextView mTvPayTxt;
    // 支付结果DESC
    private TextView mTvPayDesc;

    private TextView mTvPayPs;
    // 计时器
    private CountDownTimer mDownTimer;
    private String mOrderId;
    // 计数器
    private TextView mTvTime;
    // 支付结果
    private boolean isPayResult = false;
    // 获取订单详情前得布局
    private LinearLayout mLlloading_result;
    // 获取订单详情后的布局
    private LinearLayout mLlPayResult;
    private String pay_host;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.result_pay_layout);
        mGroupId = getIntent().getStringExtra("gid");
        mActId = getIntent().getStringExtra("act_id");
        mOrderId = getIntent().getStringExtra("orderId");
        pay_host = getIntent().getStringExtra("pay_host");
        isGood = getIntent().getIntExtra("isGoods", 1);
        mTitle_txt = (TextView) findViewById(R.id.layout_title_text);
        mGo_home = (ImageView) findViewById(R.id.layout_title_gohome);
        mGo_home.setBackgroundResource(R.drawable.btn_goback);
        // Defaults to false, so a missing extra is treated as a failed payment and no countdown
        // runs.
        isPayResult = getIntent().getBooleanExtra(ISPAY_RESULT, false);
        mIvPayIcon = (ImageView) findViewById(R.id.result_icon);
        mTvPayTxt = (TextView) findViewById(R.id.result_text);
        mTvPayDesc = (TextView) findViewById(R.id.result_desc);
        mTvPayPs = (TextView) findViewById(R.id.ps_desc);
        mTvFindOrder = (TextView) findViewById(R.id.find_order);
        mTvBackIndex = (TextView) findViewById(R.id.return_index);
        mLlPayResult = (LinearLayout) findViewById(R.id.pay_result);
        mLlloading_result = (LinearLayout) findViewById(R.id.loading_result);
        mTvTime = (TextView) findViewById(R.id.text_time);

        mTvFindOrder.setOnClickListener(this);
        mTvBackIndex.setOnClickListener(this);
        mGo_home.setOnClickListener(this);
        mController = new GoodsController(this);
        loadData();
    }

    private void loadData() {
        if (isPayResult) {
            // 支付成功开启定时器
            MAX_COUNT = 6;
            // With 7000 ms and 1000 ms ticks, the counter shows 6, 5, 4, 3, 2, 1. It stops
            // decrementing at 0, so any extra tick leaves "1" on screen. onFinish then asks the
            // server for the real status.
            mDownTimer = new CountDownTimer(7000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (MAX_COUNT > 0) {
                        mTvTime.setText(String.valueOf(MAX_COUNT));
                        MAX_COUNT--;
                    }

                }

                @Override
                public void onFinish() {
                    // The answer arrives in showView on success or in errorMsg on failure.
                    mController.getOrderDetail(mOrderId);
                }
            }.start();
        } else {
            showPayFailed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvFindOrder) {
            sendUmeng(PayResultActivity.this, "Order73", "PaymentSuccess", "tabOrderButten");
            // After success, the button opens the order detail page. After failure, it reopens the
            // payment screen for the same order and isGoods value so the user can retry. Both
            // clear the activities above the target.
            if (isPayResult) {
                Intent intent = new Intent(this, OrderDetailWebActivity.class);
                intent.putExtra("orderId", mOrderId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, OrderPayActvity.class);
                intent.putExtra("orderId", mOrderId);
                intent.putExtra("isFromDetail", true);
                intent.putExtra("isGoods", isGood);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if (v == mTvBackIndex) {
            sendUmeng(PayResultActivity.this, "Order73", "PaymentSuccess", "tabHomeButten");
            // A group detail screen is opened only when no pay_host came back with the payment
            // parameters; otherwise the screen just closes.
            if (HuRunUtils.isEmpty(pay_host)) {
                Intent intent = new Intent();
                intent.setClass(PayResultActivity.this, GroupActDetailActivity.class);
                intent.putExtra("gid", mGroupId);
                intent.putExtra("act_id", mActId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        } else if (v == mGo_home) {
            sendUmeng(PayResultActivity.this, "Order73", "PaymentSuccess", "tabPaymentSuccessBack");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null on the failure path. Cancelling it keeps onFinish from requesting
        // order detail after the screen is gone.
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
        mController.detachView();
    }

    @Override
    public void setActivatedState(boolean activated) {

    }

    @Override
    public boolean getActivatedState() {
        return false;
    }

    @Override
    public void showView(int flag, int requestCode, BaseJoggersResponse response) {
        // The cast needs no requestCode check because the order-detail request is the only one
        // this screen makes.
        OrderResponse p = (OrderResponse) response;
        OrderInfo orderInfo = p.getOrderInfo();
        mLlloading_result.setVisibility(View.GONE);
        mLlPayResult.setVisibility(View.VISIBLE);
        if (getResult(orderInfo)) {
            mIvPayIcon.setBackgroundResource(R.drawable.ic_order_yes);
            mTvPayTxt.setText(payResult[0]);
            // On success the description and note are emptied but stay visible, whereas
            // showPayFailed hides the note.
            mTvPayDesc.setText("");
            mTvPayPs.setText("");
            mTitle_txt.setText("支付成功");
        } else {
            showPayFailed();
        }
    }

    private boolean getResult(OrderInfo orderInfo) {

        // pay_status 20 is the only value treated as paid; a missing order counts as unpaid.
        if (HuRunUtils.isNotEmpty(orderInfo) && orderInfo.getPay_status() == 20) {
            return true;
        }
        return false;
    }

    @Override
    public void errorMsg(int flag, int type, Throwable error, String message, int requestCode) {
        // Any request error shows the failure layout, even when the payer reported success.
        showPayFailed();
    }

    private void showPayFailed() {
        mLlloading_result.setVisibility(View.GONE);
        mLlPayResult.setVisibility(View.VISIBLE);
        mIvPayIcon.setBackgroundResource(R.drawable.ic_order_no);
        mTvPayTxt.setText(payResult[1]);
        mTvPayDesc.setText(payDesc[1]);
        mTvPayPs.setVisibility(View.GONE);
        mTitle_txt.setText("支付失败");
    }

}
