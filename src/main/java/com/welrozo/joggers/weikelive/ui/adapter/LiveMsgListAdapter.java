/*
 * Binds LiveMsgInfoModel entries to rows built from wk_item_livemsg, reusing row views through a
 * ViewHolder kept as the view's tag. Each row shows a live icon loaded through the shared Glide
 * RequestManager and drawn via GlideCircleTransform, plus the message title. The question and
 * reply lines appear only for messages whose msgInfo.descType is "L2". setData does not notify, so
 * callers call notifyDataSetChanged after it.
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
import com.welrozo.joggers.weikelive.dal.model.LiveMsgInfoModel;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class LiveMsgListAdapter extends BaseAdapter {

    private Context mContext;
    private List<LiveMsgInfoModel> livelist;
    private RequestManager requestManager;

    public LiveMsgListAdapter(Context context) {
        mContext = context;
        requestManager = Glide.with(mContext);
        livelist = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference. A null argument becomes an empty list, so getCount
     * returns 0.
     */
    public void setData(List<LiveMsgInfoModel> liveMsgInfoModels) {
        livelist = liveMsgInfoModels;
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

        // Ids are positions, so they follow the slot, not the message.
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
        // Both liveModel and its msgInfo must be non-null for the lines below.
        LiveMsgInfoModel liveModel = livelist.get(position);
        requestManager
                .load(liveModel.liveIcon)
                .placeholder(R.drawable.wk_news_weikelive)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.item_msg_liveicon);

        holder.item_msg_title.setText(liveModel.msgInfo.title);
        // Both lines are hidden first, so a recycled row that last showed an "L2" message does not
        // keep its question and reply.
        holder.item_msg_ask.setVisibility(View.GONE);
        holder.item_msg_reply.setVisibility(View.GONE);
        // equals is called on descType, so it must be non-null. For example, "L2" shows
        // quesContent and the fixed reply line, while any other value leaves both hidden.
        if (liveModel.msgInfo.descType.equals("L2")) {//提问
            holder.item_msg_ask.setText(liveModel.msgInfo.quesContent);
            // Fixed text, not taken from the model.
            holder.item_msg_reply.setText("主讲答复：已答复");
            holder.item_msg_ask.setVisibility(View.VISIBLE);
            holder.item_msg_reply.setVisibility(View.VISIBLE);

        }
        Log.e("LiveList", "adpater getView" + position);
        return convertView;
    }

    class ViewHolder {
        ImageView item_msg_liveicon;
        TextView item_msg_title;
        TextView item_msg_ask;
        TextView item_msg_reply;
    }

    /**
     * Inflates one row, fills the holder and stores it as the tag that getView reads when the row
     * is reused.
     */
    private View initViewHolder(ViewHolder holder) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.wk_item_livemsg, null);
        holder.item_msg_liveicon = (ImageView) view
                .findViewById(R.id.item_msg_liveicon);
        holder.item_msg_title = (TextView) view
                .findViewById(R.id.item_msg_title);
        holder.item_msg_ask = (TextView) view.findViewById(R.id.item_msg_ask);

        holder.item_msg_reply = (TextView) view
                .findViewById(R.id.item_msg_reply);
        view.setTag(holder);
        return view;
    }
}
