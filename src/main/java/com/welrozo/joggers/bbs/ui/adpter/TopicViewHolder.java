/*
 * Builds a horizontal RecyclerView with its own TopicAdapter once per holder. Binding the row only
 * hands new data to that adapter, so the nested list's setup is never repeated.
 */
package com.welrozo.joggers.bbs.ui.adpter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrozo.joggers.R;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;

public class TopicViewHolder extends BaseRecyclerViewAdapter.ViewHolder {

    public RecyclerView rv_topic;
    public LinearLayoutManager layoutManager;
    public TopicAdapter adapter;

    public TopicViewHolder(View itemView) {
        super(itemView);
        rv_topic = (RecyclerView) itemView.findViewById(R.id.rv_topic);
        layoutManager = new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false);
        rv_topic.setLayoutManager(layoutManager);
        adapter = new TopicAdapter(itemView.getContext());
        rv_topic.setAdapter(adapter);
    }
}
