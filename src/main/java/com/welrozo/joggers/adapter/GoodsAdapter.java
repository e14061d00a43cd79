/*
 * Shows a list of goods. setData copies the given items into the adapter's own list and refreshes
 * the view. getView binds each item's first product image, title, attribute path name, sale price
 * and quantity into a row built by initView. Each row has a description part that fills the row
 * width and a right part whose width comes from the constructor. Taps on the right part reach the
 * listener through onRightItemClick, with the row position.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.domain.goods.GoodsDetail;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsDetail.GoodsListInfo> mDataList;
    private int mRightWidth = 0;
    private onRightItemClickListener mListener = null;

    /**
     * With this constructor the right part width stays 0, so the right part is laid out with no
     * width.
     */
    public GoodsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The width argument is stored as the right part's width in pixels.
     */
    public GoodsAdapter(Context context, int leftWidth) {
        mContext = context;
        mRightWidth = leftWidth;
    }

    /**
     * Items are copied into the adapter's own list, so later changes to the caller's list don't
     * show until setData runs again.
     */
    public void setData(List<GoodsDetail.GoodsListInfo> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (mDataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GoodsItemHolder holder = null;
        if (convertView == null) {
            holder = new GoodsItemHolder();
            convertView = initView(holder);
        } else {
            holder = (GoodsItemHolder) convertView.getTag();
        }
        // Layout params are set on every bind, so a reused row takes the current right width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.descLayout.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.rightLayout.setLayoutParams(params2);
        GoodsDetail.GoodsListInfo goodsListInfo = mDataList.get(position);
        // When imageCnt is 0 the placeholder is set directly; otherwise a recycled row would keep
        // the previous item's picture. skipMemoryCache(true) stops Glide from keeping the loaded
        // image in its memory cache.
        if (goodsListInfo.product.imageCnt > 0) {
            Glide.with(mContext).load(goodsListInfo.product.imageList.get(0)).placeholder(R.drawable.placeholderfigure).skipMemoryCache(true).into(holder.medalIcon);
        } else {
            holder.medalIcon.setImageResource(R.drawable.placeholderfigure);
        }
        holder.medalName.setText(goodsListInfo.product.title);
        holder.medalDesc.setText(goodsListInfo.goodsInfo.attrPathName);
        // Price and count are plain concatenations, e.g. saleprice 29.9 and num 2 give "¥29.9" and
        // "x2".
        holder.medalPrice.setText("¥" + goodsListInfo.goodsInfo.saleprice);
        holder.medalCount.setText("x" + goodsListInfo.goodsInfo.num);
        // The time line is hidden for every goods row.
        holder.timeDesc.setVisibility(View.GONE);
        // The listener is set again on each bind so that a recycled row reports its current
        // position.
        holder.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });
        return convertView;
    }

    private View initView(GoodsItemHolder holder) {
        View rowView = null;
        // Inflated with no parent, so the layout params in the row's root XML are not applied;
        // getView sets the params of the two parts itself.
        rowView = LayoutInflater.from(mContext).inflate(R.layout.layout_good_item, null);
        holder.descLayout = (RelativeLayout) rowView.findViewById(R.id.layout_desc);
        holder.rightLayout = (RelativeLayout) rowView.findViewById(R.id.item_right);
        holder.medalIcon = (ImageView) rowView.findViewById(R.id.medal_icon);
        holder.medalName = (TextView) rowView.findViewById(R.id.medal_name);
        holder.medalDesc = (TextView) rowView.findViewById(R.id.medal_desc);
        holder.medalPrice = (TextView) rowView.findViewById(R.id.medal_price);
        holder.medalCount = (TextView) rowView.findViewById(R.id.medal_count);
        holder.timeDesc = (TextView) rowView.findViewById(R.id.time_desc);
        rowView.setTag(holder);
        return rowView;
    }

    public class GoodsItemHolder {
        public RelativeLayout descLayout;
        public RelativeLayout rightLayout;
        ImageView medalIcon;
        TextView medalName;
        TextView medalDesc;
        TextView medalPrice;
        TextView medalCount;
        TextView timeDesc;
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    public interface onRightItemClickListener {
        void onItemClick(int position);
        void onRightItemClick(View v, int position);
    }
}
