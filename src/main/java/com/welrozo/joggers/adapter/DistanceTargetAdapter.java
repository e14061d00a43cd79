/*
 * Lists distance targets, each row showing a distance followed by "千米". Each row has a left part
 * that fills the row and a right part whose width comes from the constructor and acts as a delete
 * area. Tapping the right part reports the row to the onRightItemClickListener, and the caller can
 * then call removeItem, which edits the list passed to setData and refreshes. getItemData and
 * getUid read entries back by position.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.data.DistanceTime;

import java.util.ArrayList;

public class DistanceTargetAdapter extends BaseAdapter {

    Context myContext;
    ArrayList<DistanceTime> distanceArrayList;
    /**
     * Width in pixels given to the right-hand part of every row; 0 gives it no width.
     */
    private int mRightWidth = 0;// 删除page宽度

    public DistanceTargetAdapter(Context context, int rightWidth) {
        myContext = context;
        mRightWidth = rightWidth;
    }

    public void setData(ArrayList<DistanceTime> timeArrayList) {
        distanceArrayList = timeArrayList;
        notifyDataSetChanged();
    }

    /**
     * Returns null only when no list is set; a bad position still throws.
     */
    public DistanceTime getItemData(int position) {
        return distanceArrayList == null ? null : distanceArrayList.get(position);
    }

    @Override
    public int getCount() {
        return distanceArrayList == null ? 0 : distanceArrayList.size();
    }

    /**
     * 删除item数据项
     *
     * @param position
     */
    public void removeItem(int position) {
        // Removes from the caller's own list, then reuses setData to trigger notifyDataSetChanged.
        distanceArrayList.remove(position);
        setData(distanceArrayList);
    }


    public String getUid(int position) {
        // Converts distancecount to text, for example 5 becomes "5".
        return distanceArrayList.get(position).distancecount + "";
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TimeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(myContext).inflate(R.layout.item_time_list, parent, false);
            holder = new TimeViewHolder();
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.itemtime_left);
            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.itemtime_right);
            holder.timeText = (TextView) convertView.findViewById(R.id.txt_itemtime_name);
            convertView.setTag(holder);
        } else {
            holder = (TimeViewHolder) convertView.getTag();
        }
        // Widths are reset on every bind, so recycled rows always get a full-width left part and a
        // right part of exactly mRightWidth, for example 200 px.
        LinearLayout.LayoutParams leftparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.leftLayout.setLayoutParams(leftparams);
        LinearLayout.LayoutParams rightparams = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.rightLayout.setLayoutParams(rightparams);
        //绑定数据
        holder.timeText.setText(distanceArrayList.get(position).distancecount + "千米");
        holder.timeText.setTextColor(Color.parseColor("#f7835c"));
        // The listener is replaced on every bind so that a recycled row reports its current
        // position.
        holder.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });
        return convertView;
    }

    static class TimeViewHolder {
        RelativeLayout leftLayout, rightLayout;
        TextView timeText;
    }


    private onRightItemClickListener mListener = null;

    public interface onRightItemClickListener {
        public void onRightItemClick(View v, int position);
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }
}
