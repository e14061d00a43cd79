/*
 * Confirms an order before payment. It first requests goods details through GoodsController, using
 * either a parameter list parsed from order_params (when order_type is present) or the
 * gid/act_id/goodsId extras. When the details arrive, loadData fills in the address, the item
 * list, shipping, discount and totals. Those steps share the price, orderNum and discount fields,
 * so they must run in a fixed order. Submitting sends payOrderGoods, and a successful reply opens
 * OrderPayActvity. Swiping an item away removes it from the list and from the goods_id parameter,
 * then redraws everything.
 */
package com.welrozo.joggers.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.event.EmptyParams;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.order.ConsigneeManageActivity;
import com.welrozo.joggers.adapter.GoodsAdapter;
import com.welrozo.joggers.controller.GoodsController;
import com.welrozo.joggers.packet.GoodsDetailsResponse;
import com.welrozo.joggers.view.IGoodsView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.domain.ConsigneeInfo;
import com.jalrabex.domain.goods.GoodsDetail;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.BizeSuccessResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.view.SwipeListView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SureOrderActivity extends JalraBexActivity implements
		View.OnClickListener, GoodsAdapter.onRightItemClickListener, IGoodsView {

	private TextView mTitle_txt, zhekou_label, mTv_pay_text;
	private ImageView mGo_home;
	private TextView mTv_name, mTv_address;
	private LinearLayout mAddress_layout;
	/**
	 * Filled only from the gid/act_id/goodsId extras when no order_type is given; in the
	 * order_type flow they stay null.
	 */
	private String goodsId, actId, groupId;
	private GoodsDetail mGoodsDetail;
	private TextView mTv_submit_text, sin_pay_text, mTv_total_pay_text,
			mTv_total_text;
	private RelativeLayout freight_layout, sin_pay_layout, zongji_layout,
			zhekou_layout;
	private TextView zhekou_text, zongji_text;
	private SwipeListView mGoodsLayout;
	private GoodsAdapter mGoodsAdapter;
	private ScrollView mScrollView;
	/**
	 * Running sum: setGoodsList and setShipping add to it, setTotalPay replaces it with the
	 * discounted payable total, and loadData rounds it to two decimals for display.
	 */
	private double price;// 实际付款金额
	/**
	 * An empty consigenn_id means no address has been chosen yet. setAddress picks the first
	 * consignee only while it is empty, so an address picked in ConsigneeManageActivity survives
	 * reloads.
	 */
	private String consigenn_id = "", shipping_id = "";
	private GoodsController mController;
	private String atype = "";
	/**
	 * Comma-joined quantities of the list items in list order, e.g. quantities 2 and 1 give "2,1";
	 * it is passed as the second argument of the matching payOrderGoods call.
	 */
	private String orderNum = "";
	/**
	 * Parsed from order_params only in the order_type flow; it stays null otherwise, which turns
	 * resetParams into a no-op.
	 */
	private Map<String, String> paramsMap;

	/**
	 * Multiplier applied to the goods subtotal; 1 means no discount. setZhekou changes it only
	 * when the chosen tier lies strictly between 0 and 1.
	 */
	private double discount = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The views and adapter must exist before the details request is made, because its result
		// writes into them.
		getIntentParams();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		setContentView(R.layout.sure_order_layout);
		mTitle_txt = (TextView) findViewById(R.id.layout_title_text);
		mGo_home = (ImageView) findViewById(R.id.layout_title_gohome);
		mGo_home.setBackgroundResource(R.drawable.btn_goback);
		mScrollView = (ScrollView) findViewById(R.id.sure_order_scroll);
		// 收件人
		mTv_name = (TextView) findViewById(R.id.consignee_name);
		// 收件人地址
		mTv_address = (TextView) findViewById(R.id.address_desc);
		// 金额
		mTv_pay_text = (TextView) findViewById(R.id.pay_text);
		// 底部总额
		mTv_total_pay_text = (TextView) findViewById(R.id.total_pay_text);
		// 商品cost总和
		mTv_total_text = (TextView) findViewById(R.id.total_text);
		// 单独购买价格总计
		sin_pay_layout = (RelativeLayout) findViewById(R.id.sin_pay_layout);
		sin_pay_text = (TextView) findViewById(R.id.sin_pay_text);
		// 折扣
		zhekou_layout = (RelativeLayout) findViewById(R.id.zhekou_layout);
		zhekou_label = (TextView) findViewById(R.id.zhekou_label);
		zhekou_text = (TextView) findViewById(R.id.zhekou_text);
		// 总计
		zongji_layout = (RelativeLayout) findViewById(R.id.zongji_layout);
		zongji_text = (TextView) findViewById(R.id.zongji_text);

		// 提交订单
		mTv_submit_text = (TextView) findViewById(R.id.submit_text);
		// 收件人布局
		mAddress_layout = (LinearLayout) findViewById(R.id.address_layout);
		// 商品列表
		mGoodsLayout = (SwipeListView) findViewById(R.id.layout_goods);
		mGoodsAdapter = new GoodsAdapter(this, mGoodsLayout.getRightViewWidth());
		mGoodsAdapter.setOnRightItemClickListener(SureOrderActivity.this);
		mGoodsLayout.setAdapter(mGoodsAdapter);
		freight_layout = (RelativeLayout) findViewById(R.id.freight_layout);// 运费
		mTv_submit_text.setOnClickListener(this);
		mGo_home.setOnClickListener(this);
		mAddress_layout.setOnClickListener(this);
		mTitle_txt.setText("订单确认");

	}

	/**
	 * 获取传递过来的参数
	 */
	private void getIntentParams() {
		String token = MySharedPreferencesMgr.getString("token", "");
		// With no stored token, an EmptyParams event is posted on the default EventBus and the
		// screen closes without requesting anything.
		if (token.equals("")) {// 如果没有登录则退出
			EventBus.getDefault().post(new EmptyParams());
			finish();
		} else {
			mController = new GoodsController(this);
			mController.setDataLoadingListener(this);
			atype = getIntent().getStringExtra("order_type");
			// A non-empty order_type selects the parameter-map request; the same map is reused
			// later by payOrderGoods and edited by resetParams.
			if (HuRunUtils.isNotEmpty(atype)) {
				ArrayList<String> params = getIntent().getStringArrayListExtra(
						"order_params");
				paramsMap = HupuSchemeComm.getParamMap(params);
				mController.getGoodsDetails(atype, paramsMap);
			} else {
				groupId = getIntent().getStringExtra("gid");
				actId = getIntent().getStringExtra("act_id");
				goodsId = getIntent().getStringExtra("goodsId");
				mController.getGoodsDetails(goodsId, actId, groupId);
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTv_submit_text) {// 提交订单
			// Submitting does nothing until details have loaded, and requires both the name and
			// the address text to be non-empty.
			if (mGoodsDetail != null) {
				if (HuRunUtils.isNotEmpty(mTv_name.getText().toString())
						&& HuRunUtils.isNotEmpty(mTv_address.getText()
								.toString())) {
					sendUmeng(SureOrderActivity.this, "Order73",
							"SumbitOrder", "tabSumbitButten");
					// The two request shapes mirror the two ways the details were loaded in
					// getIntentParams.
					if (HuRunUtils.isNotEmpty(atype)) {
						mController.payOrderGoods(orderNum, consigenn_id,
								shipping_id, groupId, "", paramsMap);
					} else {
						mController.payOrderGoods(goodsId, orderNum,
								consigenn_id, shipping_id, actId, groupId, "",
								String.valueOf(mGoodsDetail.atype));
					}
				} else {
					showToast("收件人地址不能为空");
				}
			}
		} else if (v == mGo_home) {
			finish();
		} else if (v == mAddress_layout) {// 收件人布局
			Intent intent = new Intent();
			intent.setClass(this, ConsigneeManageActivity.class);
			intent.putExtra("isChoose", true);
			// Request code 100 is the one onActivityResult checks for the chosen consignee.
			startActivityForResult(intent, 100);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful pick with code 100 updates the shown consignee and consigenn_id; name
		// and phone are separated by four spaces.
		if(requestCode == 100 && resultCode == RESULT_OK){
			ConsigneeInfo info = (ConsigneeInfo) intent.getSerializableExtra("consignee");
			if( info != null ){
				mTv_name.setText(info.getName() + "    " + info.getPhone());
				mTv_address.setText(info.getProvince() + info.getCity()
						+ info.getDistrict() + info.getAddress());
				consigenn_id = info.getId();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	/**
	 * 加载数据
	 */
	private void loadData(GoodsDetail mGoodsDetail) {
		if (mGoodsDetail == null) {
			showToast("数据被兔子吃了...");
		} else {
			// These are reset because loadData also runs again after an item is removed; without
			// the reset, the sums and the orderNum string would pile up across reloads.
			price = 0;
			orderNum = "";
			discount = 1;
			this.mGoodsDetail = mGoodsDetail;
			// Order matters: setGoodsList and setShipping add to price, setZhekou sets discount,
			// setZongji reads price, and setTotalPay reads discount and then overwrites price.
			setAddress(mGoodsDetail);
			setSinPay(mGoodsDetail);
			setGoodsList(mGoodsDetail);
			setShipping(mGoodsDetail);
			setZhekou(mGoodsDetail);
			setZongji(mGoodsDetail);
			setTotalPay(mGoodsDetail);
			price = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			String priceStr = "<font color = '#3BB7D9'>¥" + price + "元</font>";
			mTv_total_text.setText(Html.fromHtml(priceStr));
		}
	}

	private void setAddress(GoodsDetail mGoodsDetail) {
		// Virtual goods (is_virtual 1) hide the address block; a name and address are still needed
		// to submit.
		if (mGoodsDetail.is_virtual==1) {
			mAddress_layout.setVisibility(View.GONE);
		} else if ("".equals(consigenn_id)) {
			if (mGoodsDetail.consigneeList != null
					&& mGoodsDetail.consigneeList.size() > 0) {
				GoodsDetail.Consignee info = mGoodsDetail.consigneeList.get(0);
				mTv_name.setText(info.getName() + "    " + info.getPhone());
				mTv_address.setText(info.getProvince() + info.getCity()
						+ info.getDistrict() + info.getAddress());
				consigenn_id = info.getId();
			} else {
				mTv_address.setText("去添加地址吧");
			}
		}
	}

	/**
	 * 设置单独购买金额
	 */
	private void setSinPay(GoodsDetail mGoodsDetail) {
		if (mGoodsDetail != null) {
			// A cost of zero or less hides the single-purchase row.
			if (mGoodsDetail.cost <= 0) {
				sin_pay_layout.setVisibility(View.GONE);
			} else {
				sin_pay_layout.setVisibility(View.VISIBLE);
				sin_pay_text.setText(mGoodsDetail.cost + "元");
			}
		}
	}

	/**
	 * 设置商品列表
	 */
	private void setGoodsList(GoodsDetail goods) {
		if (goods.goodsList != null && goods.goodsList.size() > 0) {
			mGoodsLayout.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = mGoodsLayout.getLayoutParams();
			// The list height is fixed at 83dp per entry, e.g. 3 entries give 249dp converted to
			// pixels, so every row gets its full height.
			int layoutHeight = HuRunUtils.dip2px(this, 83)
					* goods.goodsList.size();// 处理layout高度问题
			params.height = layoutHeight;
			mGoodsLayout.setLayoutParams(params);
			mGoodsAdapter.setData(goods.goodsList);
			for (GoodsDetail.GoodsListInfo g : goods.goodsList) {
				// Adds sale price times quantity, e.g. 15.5 × 2 = 31.0.
				price += g.goodsInfo.saleprice * g.goodsInfo.num;
				// A comma goes only between quantities, never before the first one.
				if (HuRunUtils.isNotEmpty(orderNum)) {
					orderNum = orderNum + "," + g.goodsInfo.num;
				} else {
					orderNum = orderNum + g.goodsInfo.num;
				}
			}
		} else {
			mGoodsLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置运费
	 */
	private void setShipping(GoodsDetail goods) {
		if (goods.is_virtual==1) {
			freight_layout.setVisibility(View.GONE);
		} else {
			// A fee of zero or less shows the free-shipping text; the fee is added to price either
			// way.
			if (goods.shipping_fee <= 0) {
				mTv_pay_text.setText("包邮");
			} else {
				mTv_pay_text.setText("¥" + goods.shipping_fee + "元");
			}
			price += goods.shipping_fee;
		}
	}

	/**
	 * 设置折扣
	 */
	private void setZhekou(GoodsDetail goods) {
		if (goods != null) {
			if (goods.discountInfo != null && goods.discountInfo.size() > 0) {
				int goodsNum = 0;
				if (goods.goodsList != null)
					goodsNum = goods.goodsList.size();
				if (goodsNum != 0) {
					int goodNum = 0;
					double cost = 1;
					// Picks the tier with the largest num not above goodsNum, which counts list
					// entries rather than summed quantities. On equal num, the later tier wins.
					// With tiers {2: 0.9, 3: 0.8}, 3 entries give 0.8 and 1 entry leaves cost at
					// 1.
					for (int i = 0; i < goods.discountInfo.size(); i++) {
						GoodsDetail.DisCountInfo disCountInfo = goods.discountInfo
								.get(i);
						if (disCountInfo.num <= goodsNum
								&& goodNum <= disCountInfo.num) {
							goodNum = disCountInfo.num;
							cost = disCountInfo.discount;
						}
					}
					// Only a value strictly between 0 and 1 is shown and kept, e.g. 0.85 moves one
					// place to 8.5 and displays as "8.5折".
					if (cost < 1 && cost > 0) {
						zhekou_layout.setVisibility(View.VISIBLE);
						zhekou_text.setText(BigDecimal.valueOf(cost).movePointRight(1)
								.stripTrailingZeros().toPlainString() + "折");
						discount = cost;
					} else {
						zhekou_layout.setVisibility(View.GONE);
					}
				} else {
					zhekou_layout.setVisibility(View.GONE);
				}
			} else {
				zhekou_layout.setVisibility(View.GONE);
			}
		} else {
			zhekou_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置总价格
	 */
	private void setZongji(GoodsDetail goods) {
		if (goods != null) {
			// At this point price holds the undiscounted goods subtotal plus shipping; cost is
			// added and the result rounded half-up to two decimals.
			double total = new BigDecimal(price + goods.cost).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			zongji_layout.setVisibility(View.VISIBLE);
			zongji_text.setText(total + "元");
		} else {
			zongji_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置底部总金额
	 */
	private void setTotalPay(GoodsDetail goods) {
		double goodsPrice = 0;
		if (goods.goodsList != null) {
			double oldCost = 0;
			for (GoodsDetail.GoodsListInfo g : goods.goodsList) {
				oldCost += g.goodsInfo.saleprice * g.goodsInfo.num;
			}
			goodsPrice = new BigDecimal(oldCost).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		// Virtual goods contribute no shipping to the total.
		double shippingFee = goods.is_virtual == 1 ? 0 : goods.shipping_fee;
		// Example: cost 10, shipping 5, goods 100, discount 0.8 gives 10 + 5 + 80 = 95.00.
		double total = new BigDecimal(goods.cost + shippingFee
				+ (goodsPrice * discount)).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		if (total == 0) {
			mTv_total_pay_text.setText("0.00" + "元");
		} else {
			// Builds a formula text from the positive parts, e.g. "10.0+5.0+100.0x0.8=95.0元". The
			// "=total" part is appended only when more than one part was written.
			StringBuilder builder = new StringBuilder();
			int number = 0;
			if (goods.cost > 0) {
				number = number + 1;
				builder.append("" + goods.cost);
			}
			if (shippingFee > 0) {
				if (number > 0)
					builder.append("+");
				number = number + 1;
				builder.append("" + shippingFee);
			}

			if (goodsPrice > 0) {
				if (number > 0)
					builder.append("+");
				number = number + 1;
				builder.append("" + goodsPrice);

			}
			if (discount > 0 && discount < 1) {
				builder.append("x" + discount);
			}
			if (number > 1) {
				builder.append("=" + total);
			}
			builder.append("元");
			mTv_total_pay_text.setText(builder.toString());
		}

		// Replaces the running sum with the payable total, which loadData then shows.
		price = total;
	}

	@Override
	public void showView(int flag, int requestCode,
			BaseJoggersResponse response) {
		// Code 205 carries the goods details. Code 206 carries the placed order, whose orderId is
		// handed to OrderPayActvity before this screen closes.
		if (requestCode == 205) {// 商品详情
			GoodsDetailsResponse mGoodsDetailsResponse = (GoodsDetailsResponse) response;
			GoodsDetail goodsDetail = mGoodsDetailsResponse.getGoodsDetail();
			if (goodsDetail != null) {
				loadData(goodsDetail);
			}
		} else if (requestCode == 206) {// 预定下单成功
			BizeSuccessResponse bizeSuccessResponse = (BizeSuccessResponse) response;
			Intent intent = new Intent();
			intent.setClass(this, OrderPayActvity.class);
			intent.putExtra("isGoods", 1);
			intent.putExtra("isFromDetail", false);
			intent.putExtra("orderId", bizeSuccessResponse.getOrderId());
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onItemClick(int position) {

	}

	@Override
	public void onRightItemClick(View v, int position) {
		// Out-of-range positions are ignored. When nothing is left to pay for (no positive cost
		// and no items), the screen closes; otherwise everything is recomputed.
		if (mGoodsDetail.goodsList != null
				&& mGoodsDetail.goodsList.size() > position) {
			mGoodsDetail.goodsList.remove(position);
			resetParams(position);
			if (mGoodsDetail.cost <= 0 && mGoodsDetail.goodsList.size() <= 0) {

				finish();
			} else {
				loadData(mGoodsDetail);
			}
		}

	}

	/**
	 * Drops the goods_id entry that matches the removed item. When cost is positive the index is
	 * shifted by one, e.g. "a,b,c" with position 0 becomes "a,c".
	 */
	private void resetParams(int position) {
		if (paramsMap != null) {
			if (mGoodsDetail.cost > 0)
				position++;
			String key = null;
			Set<String> set = paramsMap.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {// 查找goods_id
				String k = iter.next();
				if ("goods_id".equals(k)) {
					key = k;
					break;
				}
			}
			// Without a goods_id key the map is left unchanged.
			if (key == null)
				return;
			String goodId = paramsMap.get(key);
			String[] idStrs = goodId.split(",");
			List<String> idList = new ArrayList<String>();
			for (int i = 0; i < idStrs.length; i++) {
				if (i != position) {
					idList.add(idStrs[i]);
				}
			}
			String id = "";
			for (int j = 0; j < idList.size(); j++) {
				if (j == 0) {
					id = id + idList.get(j);
				} else {
					id = id + "," + idList.get(j);
				}
			}
			paramsMap.put(key, id);
		}
	}

	@Override
	public void errorMsg(int flag, int action, Throwable error,
			String msg, int requestCode) {
		// Errors from any request are only shown as a toast.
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
