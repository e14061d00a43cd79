/*
 * Binds a list of LiveModel entries to rows of an AdapterView such as a ListView. getView reuses a
 * row view when one is handed back; otherwise it inflates wk_item_livelist and caches the row's
 * child views in a ViewHolder stored as the view's tag. Each bind loads the cover and the
 * speaker's avatar through one shared Glide RequestManager, fills the text fields, then styles the
 * status label from getStatus(). setData only swaps the backing list, so callers must call
 * notifyDataSetChanged afterwards for the rows to redraw. Until setData runs, the list is empty
 * and getCount returns 0.
 */
package com.welrozo.joggers.weikelive.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.weikelive.dal.model.LiveModel;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Never null after construction or setData. The list is held by reference, so changes the
     * caller makes to it show up on the next getCount or getView.
     */
    private List<LiveModel> livelist;
    /**
     * Created once from mContext, so every row shares the same Glide manager, whose requests
     * follow that context's lifecycle.
     */
    private RequestManager requestManager;

    public LiveListAdapter(Context context) {
        mContext = context;
        requestManager = Glide.with(mContext);
        livelist = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, not a copy. A null argument becomes an empty list, so getCount
     * returns 0 instead of throwing.
     */
    public void setData(List<LiveModel> liveModelList) {
        livelist = liveModelList;
        if (livelist == null) {
            livelist = new ArrayList<>();
        }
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

        // The position serves as the id. An id names a slot rather than an item, so it changes
        // meaning whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated.
        // Otherwise the holder saved by initViewHolder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = initViewHolder(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads straight from the list, so position must be below getCount().
        LiveModel liveModel = livelist.get(position);
        // Loading into a recycled ImageView makes Glide drop that view's earlier request, so a
        // stale cover is not left behind. wk_placeholder shows until the new image arrives.
        requestManager
                .load(liveModel.imageUrl)
                .placeholder(R.drawable.wk_placeholder)
                .into(holder.item_liveimage);

        // userInfo must be non-null here. The avatar passes through GlideCircleTransform, and
        // icon_def_head shows while it loads.
        requestManager.load(liveModel.userInfo.header)
                .placeholder(R.drawable.icon_def_head)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.item_user_header);

        holder.item_user_name.setText("主讲:" + liveModel.userInfo.nickname);
        holder.item_livetitle.setText(liveModel.title);
        holder.item_live_joinNum.setText(liveModel.joinNum);
        holder.item_live_msgNum.setText(liveModel.msgNum);
        // Default status text. Cases 0 to 5 below all overwrite it, so it stays visible only for
        // other status values.
        holder.item_livestatus.setText(liveModel.statusMsg);
        // Each case sets the join badge's visibility, the label background, the text, the text
        // colour and the left icon together, because a recycled row still carries the previous
        // row's styling. A case that skipped one of these would show the old row's value. Values
        // outside 0 to 5 fall to default and keep whatever styling the view last had.
        switch (liveModel.getStatus()) {
            case 0:
                // 已取消
                holder.item_live_joinMsg.setVisibility(View.GONE);
                holder.item_layout_status.setBackgroundResource(R.drawable.wk_label_ing);
                holder.item_livestatus.setText("已取消");
                holder.item_livestatus.setTextColor(Color.parseColor("#22c5e5"));// 0x22c5e5
                // Clears any dot or back icon left on a recycled row by status 3, 4 or 5.
                holder.item_livestatus.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, null, null);
                break;
            case 1:
                holder.item_live_joinMsg.setVisibility(View.GONE);
                holder.item_layout_status.setBackgroundResource(R.drawable.wk_label_tomorrow);
                // formatStartTime is called with an empty pattern, and its result replaces the
                // status text.
                holder.item_livestatus.setText(liveModel.formatStartTime(""));
                holder.item_livestatus.setTextColor(Color.parseColor("#eb4f3f"));// 红色0xeb4f3f
                holder.item_livestatus.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, null, null);
                break;
            case 2:
                // 已参与
                holder.item_live_joinMsg.setText("已参与");
                holder.item_live_joinMsg.setVisibility(View.VISIBLE);
                holder.item_livestatus.setText(liveModel.formatStartTime(""));
                holder.item_livestatus.setTextColor(Color.parseColor("#eb4f3f"));// 红色0xeb4f3f
                holder.item_layout_status.setBackgroundResource(R.drawable.wk_label_tomorrow_red);// 红色标签背景
                holder.item_livestatus.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, null, null);
                break;
            case 3:
                // 直播中
                holder.item_live_joinMsg.setVisibility(View.GONE);
                holder.item_layout_status.setBackgroundResource(R.drawable.wk_label_ing);
                holder.item_livestatus.setText("正在直播");
                holder.item_livestatus.setTextColor(Color.parseColor("#22c5e5"));// 0x22c5e5
                // Puts wk_bluedot at the left of the label. The other three compound-drawable
                // slots stay empty.
                holder.item_livestatus
                        .setCompoundDrawablesWithIntrinsicBounds(mContext
                                        .getResources().getDrawable(
                                                R.drawable.wk_bluedot), null,
                                null, null);
                break;
            case 4:
                // 已参与-直播中
                holder.item_live_joinMsg.setText("已参与");
                holder.item_live_joinMsg.setVisibility(View.VISIBLE);
                holder.item_livestatus.setText("正在直播");
                holder.item_livestatus.setTextColor(Color.parseColor("#22c5e5"));// 0x22c5e5
                holder.item_layout_status
                        .setBackgroundResource(R.drawable.wk_label_ing_blue);// 蓝色标签背景
                holder.item_livestatus
                        .setCompoundDrawablesWithIntrinsicBounds(mContext
                                        .getResources().getDrawable(
                                                R.drawable.wk_bluedot), null,
                                null, null);
                break;
            case 5:
                // 已结束
                holder.item_live_joinMsg.setVisibility(View.GONE);
                holder.item_layout_status.setBackgroundResource(R.drawable.wk_label_end);// 标签背景
                holder.item_livestatus.setText("回看");
                // Status 5 is the only case with white text and the wk_end_back icon on the left.
                holder.item_livestatus.setTextColor(Color.WHITE);
                holder.item_livestatus
                        .setCompoundDrawablesWithIntrinsicBounds(mContext
                                        .getResources().getDrawable(
                                                R.drawable.wk_end_back), null,
                                null, null);
                break;
            default:
                break;
        }
        // Runs on every bind, so scrolling writes one log entry per row shown.
        Log.e("LiveList", "adpater getView" + position);
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
     */
    class ViewHolder {
        LinearLayout item_layout_status;
        TextView item_live_joinMsg;
        TextView item_livestatus;

        ImageView item_liveimage;
        ImageView item_user_header;
        TextView item_user_name;
        TextView item_livetitle;
        TextView item_live_joinNum;
        TextView item_live_msgNum;
    }

    /**
     * Inflates one row, fills the holder's fields and attaches the holder as the view's tag.
     * getView's reuse branch depends on that tag.
     */
    private View initViewHolder(ViewHolder holder) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.wk_item_livelist,
                null);
        holder.item_layout_status = (LinearLayout) view
                .findViewById(R.id.item_layout_status);
        holder.item_live_joinMsg = (TextView) view
                .findViewById(R.id.item_live_joinMsg);
        holder.item_livestatus = (TextView) view
                .findViewById(R.id.item_livestatus);
        holder.item_liveimage = (ImageView) view
                .findViewById(R.id.item_liveimage);
        holder.item_user_header = (ImageView) view
                .findViewById(R.id.item_user_header);

        holder.item_user_name = (TextView) view
                .findViewById(R.id.item_user_name);
        holder.item_livetitle = (TextView) view
                .findViewById(R.id.item_livetitle);
        holder.item_live_joinNum = (TextView) view
                .findViewById(R.id.item_live_joinNum);
        holder.item_live_msgNum = (TextView) view
                .findViewById(R.id.item_live_msgNum);
        view.setTag(holder);
        return view;
    }
}
