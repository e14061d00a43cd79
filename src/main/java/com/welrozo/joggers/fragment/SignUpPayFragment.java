/*
 * Displays a sign-up order summary. onCreateView binds the icon and text views, and loadData then
 * fills them from an OrderInfo. loadData writes to those bound views, so it can only be called
 * after the view has been created.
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

public class SignUpPayFragment extends Fragment {
    private ImageView iv_actIcon;
    private TextView tv_actName, tv_actDesc, tv_payText, tv_totalPay, tv_timeDesc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_layout, container, false);

        iv_actIcon = (ImageView) view.findViewById(R.id.act_icon);
        tv_actName = (TextView) view.findViewById(R.id.act_name);
        tv_actDesc = (TextView) view.findViewById(R.id.act_desc);
        tv_payText = (TextView) view.findViewById(R.id.pay_text);
        tv_totalPay = (TextView) view.findViewById(R.id.total_pay_text);
        tv_timeDesc = (TextView) view.findViewById(R.id.time_desc);

        return view;
    }

    public void loadData(OrderInfo info) {
        // The image skips Glide's memory cache and shows a placeholder until it loads.
        Glide.with(this)
                .load(info.getThumb())
                .placeholder(R.drawable.placeholderfigure)
                .skipMemoryCache(true)
                .into(iv_actIcon);
        tv_actName.setText(info.getGoods_name());
        tv_actDesc.setText(info.getSubtitle());
        // The same price fills both the item price and the total, each prefixed with the yuan
        // sign.
        tv_payText.setText("¥" + info.getPrice());
        tv_totalPay.setText("¥" + info.getPrice());

        // Start and end times are formatted as month/day hour:minute and joined with "至" to form
        // the time range.
        String startTime = DateAndTimeUtil.formatDate(info.getStime(), "MM/dd HH:mm");
        String endTime = DateAndTimeUtil.formatDate(info.getEtime(), "MM/dd HH:mm");
        tv_timeDesc.setText(startTime + "至" + endTime);
    }
}
