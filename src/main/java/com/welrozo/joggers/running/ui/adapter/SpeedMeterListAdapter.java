/*
 * BaseAdapter version of the per-kilometre speed list, for ListView-style widgets, with the same
 * row binding as the RecyclerView adapter. Rows are reused through convertView, but the child
 * views are found again on every getView call because no holder is kept. The list passed to
 * setData is stored as given, not copied.
 */
package com.welrozo.joggers.running.ui.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeedMeterListAdapter extends BaseAdapter{

    /**
     * Starts empty, so getCount is 0 before any setData call.
     */
    private List<SpeedTabItemViewModel> datas=new ArrayList<>();
    private LayoutInflater mInflate;

    public void setData(List<SpeedTabItemViewModel> datas){
        // A null argument keeps the current list, but the adapter still notifies, so the views
        // redraw from the old data.
        if(datas!=null)
            this.datas=datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike a bounds-checked lookup, an out-of-range position throws
        // IndexOutOfBoundsException here.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Created once from the first parent's context and reused for every later row.
        if (mInflate == null)
            mInflate = LayoutInflater.from(parent.getContext());
        // Only a missing convertView is inflated; recycled rows are rebound in place.
        if (convertView == null) {
            convertView= mInflate.inflate(R.layout.speed_meter_item, parent, false);
        }

        SpeedTabItemViewModel data =datas.get(position);
        TextView tvMeterCount = (TextView)convertView.findViewById(R.id.tv_meter_count);
        ImageView ivMeterProgress = (ImageView)convertView.findViewById(R.id.iv_meter_progress);
        ImageView ivFastest = (ImageView)convertView.findViewById(R.id.iv_fastest);
        ImageView ivFastOrSlow = (ImageView)convertView.findViewById(R.id.iv_fastOrslow);
        TextView tvPs = (TextView)convertView.findViewById(R.id.tv_ps);

        tvMeterCount.setText(data.distanceKMStr);
        RelativeLayout.LayoutParams speedProgressParams = (RelativeLayout.LayoutParams) ivMeterProgress.getLayoutParams();
        // The bar width is getMaxWidth times speedProgress, truncated, so a progress of 0.25 on a
        // 200 px maximum gives 50 px. Before JELLY_BEAN the maximum comes from HuRunUtils.dip2px
        // of 190.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            speedProgressParams.width = (int) (ivMeterProgress.getMaxWidth() * data.speedProgress);
        } else {
            speedProgressParams.width = (int) (HuRunUtils.dip2px(parent.getContext(), 190) * data.speedProgress);
        }
        ivMeterProgress.setLayoutParams(speedProgressParams);
        tvPs.setText(data.speed);

        // setData never stores null, so this check depends only on size: markers appear only when
        // there are at least two rows.
        if (datas != null && datas.size() > 1) {
            // speedType 1 shows the fast icon plus the fastest mark, 2 shows only the slow icon,
            // and any other value hides both.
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

        // The same row view is returned whether it was newly inflated or recycled.
        return convertView;
    }
}
