/*
 * Shows topic tiles, each with its text over a background image that is blurred with
 * GlideBurTransform and loaded through an injected request factory. setRequestManager must be set
 * before binding, because onBindViewHolder uses it unchecked. Item clicks pass the position, model
 * and view to an optional listener.
 */
package com.youdao.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrabex.ui.imageloader.ImageRequest;
import com.jalrabex.utils.GlideBurTransform;
import com.youdao.R;
import com.youdao.ui.viewmodel.TopicViewModel;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.ViewHolder>{
    private List<TopicViewModel> topicViewModels;
    private OnTopicItemClick itemClick;
    private ImageRequest.RequestFactory requestManager;

    public void setRequestManager(ImageRequest.RequestFactory requestManager) {
        this.requestManager = requestManager;
    }

    public void setData(List<TopicViewModel> topicViewModels) {
        this.topicViewModels = topicViewModels;
        notifyDataSetChanged();
    }

    public void setOnTopicItemClick(OnTopicItemClick itemClick) {
        this.itemClick = itemClick;
    }

    interface OnTopicItemClick {
        void onTopicItemClick(int pos, TopicViewModel topicViewModel, View itemView);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero.
        return topicViewModels != null && topicViewModels.size() > 0 ? topicViewModels.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TopicViewModel topicViewModel = topicViewModels.get(position);
        holder.tv_topic.setText(topicViewModel.topicShowText);
        // The blur transform receives the image value as a string along with 50. Both error and
        // fallback point at the model's own resource id, so a missing or failing image shows the
        // same local drawable.
        requestManager
                .load(topicViewModel.img)
                .centerCrop()
                .transformation(new GlideBurTransform(String.valueOf(topicViewModel.img), 50))
                .error(topicViewModel.imgResId)
                .fallback(topicViewModel.imgResId)
                .into(holder.iv_background);
        // The handler is attached only when a listener exists, and it keeps the position and model
        // captured at this bind.
        if (itemClick != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.onTopicItemClick(position, topicViewModel, v);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it gives the row the parent's layout
        // params; the RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_yd_main_item_topic_item, parent, false);
        return new ViewHolder(itemView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_background;
        public TextView tv_topic;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_background = (ImageView) itemView.findViewById(R.id.iv_background);
            tv_topic = (TextView)itemView.findViewById(R.id.tv_topic);
        }

    }
}
