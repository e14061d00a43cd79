/*
 * Displays one order's detail page in the inherited web view, under a custom top bar with a back
 * button, a second image button and a title. goOrderDetailPage starts it with the order id in the
 * "orderId" extra. onCreate runs initView and then initData, and loadUrl turns that id into the
 * page URL. The back key and the back button both stop loading, finish and slide the screen out.
 * The base class's title and visibility callbacks are redirected to this bar, and the close and
 * share callbacks do nothing.
 */
package com.welrozo.joggers.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.widget.OrderCustomPopup;
import com.jalrabex.activity.HupuWebActivity;
import com.jalrabex.aliIM.YunwangImHelper;
import com.jalrabex.common.ShowUrls;
import com.jalrabex.utils.HuRunUtils;

public class OrderDetailWebActivity extends HupuWebActivity {

    protected ImageView mBackBtn;
    protected ImageView mKefuBtn;
    protected TextView mTitleTxt;
    private OrderCustomPopup mPopup;
    /**
     * Starts as "", but initData overwrites it with the intent extra, which is null when the extra
     * is missing; loadUrl handles both cases with HuRunUtils.isNotEmpty.
     */
    private String mOrderId = "";

    /**
     * Entry point for opening an order; the id given here is the only input loadUrl uses to build
     * the page address.
     */
    public static void goOrderDetailPage(Context context, String id) {
        Intent intent = new Intent(context, OrderDetailWebActivity.class);
        intent.putExtra("orderId", id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initData writes to mTitleTxt, which only exists after initView has
        // inflated the top bar.
        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        // Inflating with mTopLayout as root attaches the bar to the base class's container and
        // returns that container, so the following lookups search inside it.
        View topLayout = LayoutInflater.from(this).inflate(R.layout.layout_order_detail_top, mTopLayout);
        mBackBtn = (ImageView) topLayout.findViewById(R.id.order_detail_top_btn_back);
        mKefuBtn = (ImageView) topLayout
                .findViewById(R.id.order_detail_top_goshare);
        mTitleTxt = (TextView) topLayout.findViewById(R.id.order_detail_top_title);
        // Clicks are registered through the base class, which routes them to treatClickEvent by
        // view id.
        setOnClickListener(R.id.order_detail_top_btn_back);
        setOnClickListener(R.id.order_detail_top_goshare);
    }


    public void initData() {
        mOrderId = getIntent().getStringExtra("orderId");
        // Also kept as the fallback that setTitle shows whenever the page reports an empty title.
        mDefaultTitle = "订单详情";
        mTitleTxt.setText(mDefaultTitle);
    }

    @Override
    public void loadUrl() {
        // When the id is null or empty no page is loaded at all, and only the error toast appears.
        if (HuRunUtils.isNotEmpty(mOrderId)) {
            mUrl = ShowUrls.getOrderDetailUrl(mOrderId);
            mWebView.loadUrl(mUrl);
        } else {
            showToast("地址错误咯>_<");
        }
    }

    @Override
    protected void onResume() {
        System.gc();
        super.onResume();
        // Reset after super.onResume, so the flag is always false once this screen has resumed.
        isNeedRefresh = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is handled on ACTION_DOWN and returns true, so the base class never sees it;
        // RESULT_OK is set before finish so a caller that started this screen for a result
        // receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            mWebView.stopLoading();
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            flag = true;
        } else {
            // Every other key keeps the base class behaviour.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void treatClickEvent(int viewId) {
        if (viewId == R.id.order_detail_top_btn_back) {
            sendUmeng(OrderDetailWebActivity.this, "Order73", "OrderDetails", "tabPaymentButten");
            mWebView.stopLoading();
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (viewId == R.id.order_detail_top_goshare) {
            sendUmeng(OrderDetailWebActivity.this, "Order73", "SumbitOrder", "tabserviceButten");
            // context and myToken are inherited fields passed straight to the helper.
            YunwangImHelper.loginAndOpen(context, true, myToken);
        }
        // The base handler still runs for both ids after the handling above.
        super.treatClickEvent(viewId);
    }

    @Override
    public void setTitle(String title) {
        // Null or empty titles fall back to the default set in initData.
        if (HuRunUtils.isEmpty(title)) {
            mTitleTxt.setText(mDefaultTitle);
        } else {
            mTitleTxt.setText(title);
        }
    }

    @Override
    public void setBackVisible(int backVisible) {
        mBackBtn.setVisibility(backVisible);
    }

    /**
     * Empty body, so base-class requests to show or hide close and share controls have no effect
     * on this bar.
     */
    @Override
    public void setCloseVisible(int closeVisible) {
    }

    @Override
    public void setShareVisible(int shareVisible) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
