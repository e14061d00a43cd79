/*
 * Binds LiveModel entries to rows of wk_item_livedetail, showing the cover image, speaker name,
 * title, join count and formatted start time. Row views are recycled through a ViewHolder stored
 * as the tag, and images come from one Glide RequestManager created from the context. Unlike
 * setData in the two sibling adapters, this one calls notifyDataSetChanged itself, so a single
 * call both swaps the list and redraws.
 */
package com.welrozo.joggers.weikelive.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.weikelive.dal.model.LiveModel;

import java.util.ArrayList;
import java.util.List;

public class OtherLiveAdapter extends BaseAdapter {

    private Context mContext;
    private List<LiveModel> livelist;
    private RequestManager requestManager;

    public OtherLiveAdapter(Context context) {
        mContext = context;
        requestManager = Glide.with(mContext);
        livelist = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference, with null replaced by an empty list.
     */
    public void setData(List<LiveModel> liveModelList) {
        livelist = liveModelList;
        if (livelist == null) {
            livelist = new ArrayList<>();
        }
        // Runs after the null check, so the widget re-queries getCount against a non-null list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return livelist.size();
    }

    @Override
    public Object getItem(int position) {
        return livelist.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position serves as the id, so ids change meaning when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = initViewHolder(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveModel liveModel = livelist.get(position);
        // centerCrop scales the cover to fill the ImageView and trims the overflow. The
        // placeholder shows until the image loads.
        requestManager
                .load(liveModel.imageUrl)
                .placeholder(R.drawable.wk_placeholder).centerCrop()
                .into(holder.item_liveimage);
        // Concatenating with an empty string turns the nickname into a String. A null nickname
        // therefore shows as the text null. userInfo itself must be non-null.
        holder.item_user_name.setText(""+liveModel.userInfo.nickname);
        holder.item_livetitle.setText(liveModel.title);
        // The suffix is appended to the count, so joinNum 12 renders as 12人.
        holder.item_live_joinNum.setText(liveModel.joinNum + "人");
        // Passes an explicit pattern, unlike LiveListAdapter, which passes an empty one.
        holder.item_live_starttime.setText(liveModel
                .formatStartTime("yyyy.MM.dd HH:mm"));
        Log.e("LiveList", "adpater getView" + position);
        return convertView;
    }

    class ViewHolder {
        ImageView item_liveimage;
        TextView item_user_name;
        TextView item_livetitle;
        TextView item_live_joinNum;
        TextView item_live_starttime;
    }

    /**
     * Inflates one row, fills the holder's five view fields and attaches the holder as the tag
     * that getView reads back on reuse.
     */
    private View initViewHolder(ViewHolder holder) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.wk_item_livedetail, null);
        holder.item_liveimage = (ImageView) view
                .findViewById(R.id.item_liveimage);

        holder.item_user_name = (TextView) view
                .findViewById(R.id.item_user_name);
        holder.item_livetitle = (TextView) view
                .findViewById(R.id.item_livetitle);
        holder.item_live_joinNum = (TextView) view
                .findViewById(R.id.item_live_joinNum);
        holder.item_live_starttime = (TextView) view
                .findViewById(R.id.item_live_starttime);
        view.setTag(holder);
        return view;
    }
}
