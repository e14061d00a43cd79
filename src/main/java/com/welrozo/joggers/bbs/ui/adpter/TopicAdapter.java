/*
 * Shows the horizontal topic strip inside TopicViewHolder. BbsMainListAdapter passes in an image
 * loader, a click listener and a data list. setData replaces the list and refreshes every item.
 * onBindViewHolder uses requestManager without a null check, so setRequestManager must be called
 * before any item is bound.
 */
package com.welrozo.joggers.bbs.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.welrozo.joggers.R;
import com.welrozo.joggers.bbs.ui.viewmodel.TopicViewModel;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.ViewHolder> {

    private Context mContext;
    private List<TopicViewModel> topicViewModels;
    private RequestManager requestManager;
    private OnTopicItemClick itemClick;

    public TopicAdapter(Context context) {
        this.mContext = context;
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public void setData(List<TopicViewModel> topicViewModels) {
        this.topicViewModels = topicViewModels;
        // Refreshes all items, since the list is replaced as a whole.
        notifyDataSetChanged();
    }

    public void setOnTopicItemClick(OnTopicItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 items, so no bind ever indexes into it.
        if (topicViewModels != null && topicViewModels.size() > 0) {
            return topicViewModels.size();
        } else {
            return 0;
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TopicViewModel topicModel = topicViewModels.get(position);
        holder.tv_topic.setText(topicModel.topicShowText);
        // The model's local resource serves as both the placeholder and the error image. Remote
        // images are centre-cropped into the background view.
        requestManager.load(topicModel.img).centerCrop().placeholder(topicModel.imgResId).error(topicModel.imgResId).into(holder.iv_background);
        // The click listener is attached only when one has been set.
        if (itemClick != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time together with the model and the
                    // tapped view.
                    itemClick.onTopicItemClick(position, topicModel, v);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bbs_main_item_topic, parent, false);
        return new ViewHolder(root);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_background;
        public TextView tv_topic;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_background = (ImageView) itemView.findViewById(R.id.iv_background);
            tv_topic = (TextView) itemView.findViewById(R.id.tv_topic);
        }
    }

    public interface OnTopicItemClick {
        void onTopicItemClick(int position, TopicViewModel item, View view);
    }
}
