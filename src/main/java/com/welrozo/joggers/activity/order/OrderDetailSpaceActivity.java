/*
 * A blank white screen that loads one order, by the orderId extra, through GoodsController and
 * then forwards. An order whose pay_status is 10 opens OrderPayActvity with the same orderId, and
 * any other order opens the web order detail page. A null order or an error shows a toast, and
 * every reply or error finishes this screen.
 */
package com.welrozo.joggers.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.welrozo.joggers.activity.group.OrderPayActvity;
import com.welrozo.joggers.controller.GoodsController;
import com.welrozo.joggers.packet.OrderResponse;
import com.welrozo.joggers.view.IGoodsView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.domain.OrderInfo;
import com.jalrabex.packet.BaseJoggersResponse;

public class OrderDetailSpaceActivity extends JalraBexActivity implements IGoodsView{

	private GoodsController mController;
	
	private String orderId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mView = new View(this);
		mView.setBackgroundColor(Color.WHITE);
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mView);
		 orderId = getIntent().getStringExtra("orderId");
		mController = new GoodsController(this);
		mController.setDataLoadingListener(this);
		mController.getOrderDetail(orderId);
	}

	@Override
	public void setActivatedState(boolean activated) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void showView(int flag, int requestCode,BaseJoggersResponse baseResponse) {
		// Every reply is cast to OrderResponse, since the only request this screen sends is the
		// order detail request.
		OrderInfo info = ((OrderResponse)baseResponse).getOrderInfo();
		if (info!=null) {
			if (info.getPay_status()==10) {//10未支付
				Intent intent = new Intent(this, OrderPayActvity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}else {
				OrderDetailWebActivity.goOrderDetailPage(this, orderId);
			}
			// Finishing right after the launch means Back from the next screen does not land on
			// this blank view.
			finish();
		}else {
			showToast("获取订单失败");
			finish();
		}
	}

	@Override
	public void errorMsg(int flag, int actionFlag, Throwable e,
			String msg, int type) {
		showToast(msg);
		finish();
	}
	
}
