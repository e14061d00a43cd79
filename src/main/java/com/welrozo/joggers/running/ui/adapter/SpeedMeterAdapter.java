/*
 * RecyclerView adapter for per-kilometre speed rows. Each row shows the distance label, a bar
 * whose width is scaled by the row's speedProgress, and the speed text. Fast and slow markers
 * appear only when the list has more than one row, and are chosen by speedType.
 */
package com.welrozo.joggers.running.ui.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.jalrabex.utils.HuRunUtils;

public class SpeedMeterAdapter extends BaseRecyclerViewAdapter<SpeedTabItemViewModel> {
    private LayoutInflater mInflate;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflate == null)
            mInflate = LayoutInflater.from(parent.getContext());
        // Every view type uses the same row layout, so viewType is ignored.
        View newView = mInflate.inflate(R.layout.speed_meter_item, parent, false);
        return new ViewHolder(newView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final SpeedTabItemViewModel data, int position) {
        TextView tvMeterCount = holder.getView(R.id.tv_meter_count);
        ImageView ivMeterProgress = holder.getView(R.id.iv_meter_progress);
        ImageView ivFastest = holder.getView(R.id.iv_fastest);
        ImageView ivFastOrSlow = holder.getView(R.id.iv_fastOrslow);
        TextView tvPs = holder.getView(R.id.tv_ps);

        tvMeterCount.setText(data.distanceKMStr);
        RelativeLayout.LayoutParams speedProgressParams = (RelativeLayout.LayoutParams) ivMeterProgress.getLayoutParams();
        // The bar width is the maximum width times speedProgress, truncated to int; a maximum of
        // 300 px and a progress of 0.5 gives 150 px. getMaxWidth exists only from JELLY_BEAN on,
        // so older versions use HuRunUtils.dip2px of 190 instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            speedProgressParams.width = (int) (ivMeterProgress.getMaxWidth() * data.speedProgress);
        } else {
            speedProgressParams.width = (int) (HuRunUtils.dip2px(ivMeterProgress.getContext(), 190) * data.speedProgress);
        }
        ivMeterProgress.setLayoutParams(speedProgressParams);
        tvPs.setText(data.speed);

        // With one row or none, both markers stay hidden. Otherwise speedType 1 shows the fast
        // icon plus the fastest mark, 2 shows only the slow icon, and any other value hides both.
        // Every branch sets both visibilities, so recycled holders never keep old markers.
        if (datas != null && datas.size() > 1) {
            if (data.speedType == 1) {
                ivFastOrSlow.setImageResource(R.drawable.fast_icon);
                ivFastOrSlow.setVisibility(View.VISIBLE);
                ivFastest.setVisibility(View.VISIBLE);
            } else if (data.speedType == 2) {
                ivFastOrSlow.setImageResource(R.drawable.slow_icon);
                ivFastOrSlow.setVisibility(View.VISIBLE);
                ivFastest.setVisibility(View.GONE);
            } else {
                ivFastOrSlow.setVisibility(View.GONE);
                ivFastest.setVisibility(View.GONE);
            }
        }else{
            ivFastOrSlow.setVisibility(View.GONE);
            ivFastest.setVisibility(View.GONE);
        }

    }
}
