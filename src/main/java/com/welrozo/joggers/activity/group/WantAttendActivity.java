/*
 * Shows a confirmation form for joining an activity. It requests goods details for act_id and gid,
 * pre-fills name and phone from the first consignee, and shows the first item's image, title,
 * attributes, time range and price. On submit, the input is validated and noticeHolder is sent.
 * The reply with code 188 opens OrderPayActvity when the item had a positive price; otherwise a
 * successful reply returns RESULT_OK and closes.
 */
package com.welrozo.joggers.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.GoodsController;
import com.welrozo.joggers.packet.GoodsDetailsResponse;
import com.welrozo.joggers.view.IGoodsView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.domain.goods.GoodsDetail;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.BizeSuccessResponse;
import com.jalrabex.utils.DateAndTimeUtil;
import com.jalrabex.utils.HuRunUtils;

public class WantAttendActivity extends JalraBexActivity implements
		View.OnClickListener, IGoodsView {

	private TextView mTitle_txt, btn_submit, tv_actName, tv_actDesc,
			tv_payText, tv_costTv, tv_totalPay,time_desc;

	private RelativeLayout rl_totalPay;

	private EditText ed_name, ed_phone;

	private String groupId;

	private String actId;

	private ImageView iv_actIcon;

	private ImageView iv_line2;

	private ImageView mGo_home;

	private GoodsController mController;

	/**
	 * Set true only when the first item's sale price is positive; it decides whether a successful
	 * signup goes on to payment.
	 */
	private boolean isPay;

	private GoodsDetail mGoodsDetail;

	/**
	 * Read from the isClaim extra; a value of 1 only adds a success toast before returning.
	 */
	private int isClaim = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_want_attend);
		groupId = getIntent().getStringExtra("gid");
		actId = getIntent().getStringExtra("act_id");
		isClaim = getIntent().getIntExtra("isClaim", 0);
		mController = new GoodsController(this);
		mController.setDataLoadingListener(this);
		// The details request goes out with an empty goods id, before the views are looked up.
		mController.getGoodsDetails("", actId, groupId);
		mTitle_txt = (TextView) findViewById(R.id.layout_title_text);
		mGo_home = (ImageView) findViewById(R.id.layout_title_gohome);
		mGo_home.setBackgroundResource(R.drawable.btn_goback);
		iv_actIcon = (ImageView) findViewById(R.id.act_icon);
		iv_line2 = (ImageView) findViewById(R.id.line2);
		tv_actName = (TextView) findViewById(R.id.act_name);
		tv_actDesc = (TextView) findViewById(R.id.act_desc);
		tv_costTv = (TextView) findViewById(R.id.cost_tv);
		tv_payText = (TextView) findViewById(R.id.pay_text);
		tv_totalPay = (TextView) findViewById(R.id.total_pay_text);
		rl_totalPay = (RelativeLayout) findViewById(R.id.total_pay);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		time_desc=(TextView)findViewById(R.id.time_desc);
		btn_submit.setOnClickListener(this);
		mGo_home.setOnClickListener(this);
		ed_name = (EditText) findViewById(R.id.name_edit);
		ed_phone = (EditText) findViewById(R.id.phone_edit);
		mTitle_txt.setText("确认参加");

	}

	@Override
	public void onClick(View v) {
		if (v == btn_submit) {
			String name = ed_name.getText().toString();
			String phone = ed_phone.getText().toString();
			// Checks run in order (empty name, empty phone, phone format), and only the first
			// failure is shown as a toast.
			if (checkUserInfo(name, phone)) {
				sendUmeng(this, "Order73", "EntryForm", "InputName");
				sendUmeng(this, "Order73", "EntryForm", "InputPhoneNumber");
				sendUmeng(this, "Order73", "EntryForm", "tabSumbitButten");
				// Submitting is ignored until the details have loaded.
				if (mGoodsDetail != null) {
					mController.noticeHolder(groupId, actId, name, phone);
				}
			}
		} else if (v == mGo_home) {
			sendUmeng(this, "Order73", "EntryForm", "tabEntryFormBack");
			finish();
		}

	}

	/**
	 * 检查用户信息
	 */
	private boolean checkUserInfo(String uname, String phone) {
		if (HuRunUtils.isEmpty(uname)) {
			showToast("名字不能为空");
			return false;
		} else if (HuRunUtils.isEmpty(phone)) {
			showToast("号码不能为空");
			return false;
		} else if (!HuRunUtils.isMobileNO(phone)) {
			showToast("手机号码格式不对");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData(GoodsDetail mGoodsDetail) {
		this.mGoodsDetail = mGoodsDetail;
		// Name and phone are pre-filled from the first consignee when one exists.
		if (mGoodsDetail.consigneeList != null
				&& mGoodsDetail.consigneeList.size() > 0) {// 姓名电话复现
			GoodsDetail.Consignee info = mGoodsDetail.consigneeList.get(0);
			if (info != null) {
				ed_name.setText(info.getName());
				ed_phone.setText(info.getPhone());
			}
		}
		if (mGoodsDetail.goodsList != null && mGoodsDetail.goodsList.size() > 0) {
			GoodsDetail.GoodsListInfo appCategoryInfo = mGoodsDetail.goodsList
					.get(0);
			if (appCategoryInfo != null) {// 加载商品图片

				// With images, the first one is loaded through Glide, bypassing its memory cache;
				// otherwise the placeholder is shown.
				if (appCategoryInfo.product.imageCnt > 0) {
					Glide.with(this)
							.load(appCategoryInfo.product.imageList.get(0))
							.placeholder(R.drawable.placeholderfigure).skipMemoryCache(true)
							.into(iv_actIcon);
				} else {
					iv_actIcon.setImageResource(R.drawable.placeholderfigure);
				}
				tv_actName.setText(appCategoryInfo.product.title);// 名字
				tv_actDesc.setText(appCategoryInfo.goodsInfo.attrPathName);// 属性
				// stime and etime are parsed as long values; a non-numeric string throws
				// NumberFormatException. Both are shown as "MM/dd HH:mm".
				String starttime = DateAndTimeUtil.formatDate(Long
						.parseLong(mGoodsDetail.aInfo.stime),
						"MM/dd HH:mm");
				String endtime = DateAndTimeUtil.formatDate(Long
						.parseLong(mGoodsDetail.aInfo.etime),
						"MM/dd HH:mm");
				time_desc.setText(starttime+"至"+endtime);
				// A missing price, a price of zero or less, or a null first item all collapse the
				// price rows and show the free label.
				if (HuRunUtils
						.isNotEmpty(appCategoryInfo.goodsInfo.saleprice)) {
					if (appCategoryInfo.goodsInfo.saleprice > 0) {
						isPay = true;
						tv_costTv.setText("费用");
						tv_payText.setText("¥" + appCategoryInfo.goodsInfo.saleprice);
						tv_totalPay.setText("¥" + appCategoryInfo.goodsInfo.saleprice);
					} else {
						iv_line2.setVisibility(View.GONE);
						tv_payText.setVisibility(View.GONE);
						tv_costTv.setText("免费");
						rl_totalPay.setVisibility(View.GONE);
					}
				} else {
					iv_line2.setVisibility(View.GONE);
					tv_payText.setVisibility(View.GONE);
					tv_costTv.setText("免费");
					rl_totalPay.setVisibility(View.GONE);
				}
			} else {
				iv_line2.setVisibility(View.GONE);
				tv_payText.setVisibility(View.GONE);
				tv_costTv.setText("免费");
				rl_totalPay.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void showView(int flag, int requestCode,
			BaseJoggersResponse response) {
		if (requestCode == 205) {// 商品详情
			GoodsDetailsResponse mGoodsDetailsResponse = (GoodsDetailsResponse) response;
			GoodsDetail goodsDetail = mGoodsDetailsResponse.getGoodsDetail();
			if (goodsDetail != null) {
				loadData(goodsDetail);
			}
		} else if (requestCode == 188) {// 确认参加
			BizeSuccessResponse mBizeSuccessResponse = (BizeSuccessResponse) response;	
			// Goes to payment only for a paid item with success 1. A free item with success 1
			// returns RESULT_OK, and any other success value leaves the form open.
			if (isPay && mBizeSuccessResponse.getSuccess() == 1) {
				Intent intent = new Intent();
				intent.setClass(this, OrderPayActvity.class);
				intent.putExtra("isGoods", 0);
				intent.putExtra("isFromDetail", false);
				intent.putExtra("orderId", mBizeSuccessResponse.getOrderId());
				startActivity(intent);
				finish();
			} else {
				if (mBizeSuccessResponse.getSuccess() == 1) {
					if(isClaim==1){
						showToast("报名成功");
						setResult(RESULT_OK);
						finish();
					}else{
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		}
	}

	@Override
	public void errorMsg(int flag, int action, Throwable error,
			String msg, int requestCode) {
		showToast(msg);
	}

	@Override
	public void setActivatedState(boolean isActivated) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

}
