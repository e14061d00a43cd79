/*
 * Binds orders to a RecyclerView, one card per OrderInfo, with an inner LinearLayout that is
 * rebuilt on every bind to hold one row per good. Orders with a goods list get a row per entry,
 * and orders without one get a single row built from the order's own fields. Taps on the card, and
 * on the pay button of unpaid orders, go to an ItemClickListener with the position. setData
 * replaces or clears the order list before redrawing.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.welrozo.joggers.R;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.OrderInfo;

import java.util.ArrayList;

/**
 * 
 * @ClassName: OrderRecyclerViewAdapter
 * @Description:订单详情的adapter
 *
 */
public class OrderRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater inflater;
	
	/**
	 * Bound to the context once and reused for every good image.
	 */
	private RequestManager glideManager;// glide的图片管理器
	private Drawable defaultDrawable;// 默认图
	
	private Context mContext;
	ItemClickListener mListener;
	
	/**
	 * Starts empty and stays non-null through setData, so getItemCount needs no null check.
	 */
	private ArrayList<OrderInfo> orderInfos;// 数据源
	
	public OrderRecyclerViewAdapter(Context context) {
		mContext = context;
		
		inflater = LayoutInflater.from(mContext);
		glideManager = Glide.with(mContext);
		defaultDrawable = context.getResources().getDrawable(R.drawable.bg_def_foces);// 默认图
		orderInfos = new ArrayList<>();
	}

	/**
	 * 
	 * @Title: setData
	 * @Description: 更新数据
	 * @param newInfos 新的数据
	 */
	public void setData(ArrayList<OrderInfo> newInfos) {
		// A null or empty argument clears the list currently held, which may be one the caller
		// passed earlier. A non-empty argument is kept by reference. For example, passing an empty
		// list after three orders leaves zero items.
		if (newInfos == null || newInfos.size() == 0) {
			if (orderInfos != null)
				orderInfos.clear();
			else
				orderInfos = new ArrayList<OrderInfo>();
		} else {
			orderInfos = newInfos;
		}
		SchemeLog.info("QQ", "order adapter " + orderInfos.size());
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		 // Inflated with attachToRoot false, so the card keeps its XML layout params.
		 View convertView = inflater.inflate(R.layout.item_good_order, parent, false);
		return new OrderHodler(convertView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		OrderHodler hodler = (OrderHodler) holder;
		
		final OrderInfo info = orderInfos.get(position);
		
		// The listener is replaced on each bind and captures this bind's position.
		hodler.parentConvertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRecyclerItemClick(position);
				}
			}
		});

		
		//移除订单项
		hodler.item_good_layout.removeAllViews();
		
		// Rows are rebuilt because a recycled card still holds the previous order's goods. For
		// example, an order with 3 goods adds 3 rows, while a null or empty goodsList adds 1 row
		// from the order fields and leaves index 0 unused.
		if(info.goodsList != null && info.goodsList.size() > 0){
			for (int i = 0; i < info.goodsList.size(); i++) {
				hodler.item_good_layout.addView(getGoodItemView(info, i, true));
			}
		}else{
			hodler.item_good_layout.addView(getGoodItemView(info, 0, false));
		}
		//订单编号
		hodler.item_order_id.setText(info.getOrder_id());
		//运费
		hodler.item_shippingfee.setText("¥" + info.getShipping_fee());
		//实付款
		hodler.item_totalfee.setText("¥" + info.getTotal_fee());
		//订单状态
		hodler.item_status.setText(info.getStatusContent());

		// The pay area depends on the status text exactly matching "待付款", and that status is
		// expected to be non-null. The countdown text is set once per bind.
		if (info.getStatusContent().equals("待付款")) {
			hodler.item_layout_pay.setVisibility(View.VISIBLE);
			hodler.item_time_low.setText(info.djsStringTime());
			hodler.item_forpay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null)
						mListener.onPayClick(position);

				}
			});
		} else {
			// Hidden for other statuses, so a recycled card from an unpaid order does not keep its
			// pay area.
			hodler.item_layout_pay.setVisibility(View.GONE);
		}

	}

	@Override
	public int getItemCount() {
		return orderInfos.size();
	}

	public void setItemClickListener(ItemClickListener listener) {
		mListener = listener;

	}

	/**
	 * 
	 * @ClassName: ItemClickListener
	 * @Description:订单的Item点击事件
	 *
	 */
	public interface ItemClickListener {
		/**
		 * 
		 * @Title: onRecyclerItemClick
		 * @Description:点击
		 */
		public void onRecyclerItemClick(int position);

		public void onPayClick(int position);
	}

	/**
	 * 
	 * @Title: getGoodItemView
	 * @Description: 获取的到商品项目
	 * @param info 订单
	 * @param i 商品在goodsList中的位置
	 * @param isGoods true 表示从goodsList取商品，false 表示用订单本身的商品信息
	 * @return View 返回类型
	 */
	private View getGoodItemView(OrderInfo info, int i, boolean isGoods) {
		// Inflated with no parent because the row is added to the card's LinearLayout afterwards.
		View convertView = inflater.inflate(R.layout.item_order_good, null);
		// 商品图片
		ImageView goodImg = (ImageView) convertView.findViewById(R.id.item_thumb);
		ImageView goodthumb = (ImageView) convertView.findViewById(R.id.item_notgoods);
		// 商品名称
		TextView goodname = (TextView) convertView.findViewById(R.id.item_goodsname);
		// subtitle
		TextView subtitle = (TextView) convertView.findViewById(R.id.item_subtitle);
		// 商品价格
		TextView item_good_price = (TextView) convertView.findViewById(R.id.item_price);
		// 商品数目
		TextView item_good_num = (TextView) convertView.findViewById(R.id.item_goods_num);
		
		// Goods rows show goodImg and hide goodthumb, and the order-level row does the reverse.
		if (isGoods) {
			goodthumb.setVisibility(View.GONE);
			goodImg.setVisibility(View.VISIBLE);
			// Uses the product's first image and falls back to the order thumbnail when the
			// product has no images.
			if (info.goodsList.get(i).product.imageList != null && info.goodsList.get(i).product.imageList.size() > 0)
				glideManager.load(info.goodsList.get(i).product.imageList.get(0))
				.placeholder(defaultDrawable)
				.centerCrop()
				.into(goodImg);
			else
				glideManager.load(info.getThumb())
				.placeholder(defaultDrawable)
				.centerCrop()
				.into(goodImg);//商品图片
			item_good_num.setText("x" + info.goodsList.get(i).goodsInfo.num);
			goodname.setText(info.goodsList.get(i).product.title);
			item_good_price.setText("¥" + info.goodsList.get(i).goodsInfo.saleprice);
			subtitle.setText(info.goodsList.get(i).goodsInfo.attrPathName);
		} else {
			goodthumb.setVisibility(View.VISIBLE);
			goodImg.setVisibility(View.GONE);
			glideManager.load(info.getThumb())
				.placeholder(defaultDrawable)
				.centerCrop()
				.into(goodthumb);//商品图片
			item_good_num.setText("x" + info.getNum());
			goodname.setText(info.getGoods_name());
			item_good_price.setText("¥" + info.getPrice());
			subtitle.setText(info.getSubtitle());
		}
		return convertView;

	}

	/**
	 * Holds the card's views, found once when the holder is created so that each bind only sets
	 * content.
	 */
	public static class OrderHodler extends RecyclerView.ViewHolder {

		View parentConvertView;

		/** 订单条目地方 **/
		LinearLayout item_good_layout;
		/** 订单编号 **/
		TextView item_order_id;
		/** 订单状态 **/
		TextView item_status;
		/** 运费 **/
		TextView item_shippingfee;
		/** 总共金额 **/
		TextView item_totalfee;

		/**
		 * Shown only for unpaid orders; holds the countdown and the pay button.
		 */
		LinearLayout item_layout_pay;
		/** 剩余支付时间 **/
		TextView item_time_low;
		/** 待付款付款按钮 **/
		Button item_forpay;
		
		public OrderHodler(View convertView) {
			super(convertView);
			parentConvertView = convertView;
			/** 订单条目地方 **/
			item_good_layout = (LinearLayout) convertView.findViewById(R.id.item_good_layout);
			/** 订单编号 **/
			item_order_id = (TextView) convertView.findViewById(R.id.item_order_id);
			/** 订单状态 **/
			item_status = (TextView) convertView.findViewById(R.id.item_status);
			/** 运费 **/
			item_shippingfee = (TextView) convertView.findViewById(R.id.item_shippingfee);
			/** 总共金额 **/
			item_totalfee = (TextView) convertView.findViewById(R.id.item_totalfee);
			item_time_low = (TextView) convertView.findViewById(R.id.item_time_low);

			item_layout_pay = (LinearLayout) convertView.findViewById(R.id.item_layout_pay);

			item_forpay = (Button) convertView.findViewById(R.id.item_forpay);

		}
	}
}
