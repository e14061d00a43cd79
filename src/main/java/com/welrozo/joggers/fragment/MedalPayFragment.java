/*
 * Shows the summary of a medal order: consignee, item, shipping, prices, time window and note.
 * onCreateView only finds the widgets, and loadData fills them from an OrderInfo, so loadData has
 * to be called after the view exists.
 */
package com.welrozo.joggers.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.domain.OrderInfo;
import com.jalrabex.utils.DateAndTimeUtil;

public class MedalPayFragment extends Fragment {
    private ImageView mIv_icon;
    private TextView mTv_name;
    private TextView mTv_address;
    private TextView mTv_medal_name;
    private TextView mTv_medal_desc;
    private TextView mTv_medal_price;
    private TextView mTv_medal_count;
    private TextView mTv_distribution_text;
    private TextView mTv_pay_text;
    private TextView mTv_total_pay_text;
    private TextView mTv_Mark;

    private TextView tv_timeDesc;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medal_layout, container, false);
        mTv_name = (TextView) view.findViewById(R.id.consignee_name);
        mTv_address = (TextView) view.findViewById(R.id.address_desc);


        mIv_icon = (ImageView) view.findViewById(R.id.medal_icon);
        mTv_medal_name = (TextView) view.findViewById(R.id.medal_name);
        mTv_medal_desc = (TextView) view.findViewById(R.id.medal_desc);
        mTv_medal_price = (TextView) view.findViewById(R.id.medal_price);
        mTv_medal_count = (TextView) view.findViewById(R.id.medal_count);


        mTv_distribution_text = (TextView)view.findViewById(R.id.distribution_text);
        mTv_pay_text = (TextView)view.findViewById(R.id.pay_text);
        mTv_total_pay_text = (TextView)view.findViewById(R.id.total_pay_text);
        tv_timeDesc = (TextView)view.findViewById(R.id.time_desc);
        mTv_Mark = (TextView)view.findViewById(R.id.note_edit);

        return view;
    }

    /**
     * Builds each text from the order. Name and phone are joined by spaces, prices get a ¥ prefix
     * and the count an x prefix. The time window is two MM/dd HH:mm stamps joined by 至. The view
     * fields are null until onCreateView has run, so a call before that fails.
     */
    public void loadData(OrderInfo info){
        mTv_name.setText(info.getName() + "    " +info.getPhone());
        mTv_address.setText(info.getAddress());

        // Loads the thumbnail with a placeholder shown while loading, bypassing Glide's memory
        // cache.
        Glide.with(this).load(info.getThumb()).placeholder(R.drawable.placeholderfigure).skipMemoryCache(true).into(mIv_icon);

        mTv_medal_name.setText(info.getGoods_name());

        mTv_medal_desc.setText(info.getSubtitle());
        mTv_medal_price.setText("¥"+info.getPrice());
        mTv_medal_count.setText("x"+info.getNum());
        mTv_distribution_text.setText(info.getShipping_name());
        mTv_pay_text.setText("¥"+info.getShipping_fee());
        mTv_total_pay_text.setText("¥"+info.getTotal_fee());

        String start = DateAndTimeUtil.formatDate(info.getStime(),"MM/dd HH:mm");
        String end = DateAndTimeUtil.formatDate(info.getEtime(),"MM/dd HH:mm");

        tv_timeDesc.setText(start + "至" + end);
        mTv_Mark.setText(info.getMark());
    }
}
