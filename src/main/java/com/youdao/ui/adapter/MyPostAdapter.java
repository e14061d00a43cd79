package com.youdao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.youdao.R;
import com.youdao.ui.viewcache.TabPostItemViewCache;

/**
 * Adapts the user's posts for a RecyclerView whose rows come in two kinds, chosen by each item's
 * broadType. Question rows are built here and show only the title. A tap passes the item and its
 * position to the listener's gotoPostNew with 0 as the first argument. SHOWTIME rows are delegated
 * to an internal YDNewsRecycleAdapter for both creation and binding, and it is built with the same
 * listener and request manager. The datas list comes from the base adapter.
 */
public class MyPostAdapter extends BaseRecyclerViewAdapter<TabPostItemViewCache> {

    private LayoutInflater mInflater;
    private YDNewsRecycleAdapter.TabPostItemIconClickListener mListener;
    private YDNewsRecycleAdapter mNewsAdapter;

    public MyPostAdapter(Activity mActivity,
                         RequestManager requestManage,YDNewsRecycleAdapter.TabPostItemIconClickListener listener) {
        this.mInflater = LayoutInflater.from(mActivity);
        this.mListener = listener;
        mNewsAdapter=new YDNewsRecycleAdapter(mActivity,listener,requestManage);
    }

    @Override
    public int getItemViewType(int position) {
        // A position beyond the data falls back to the base adapter's view type.
        if (null != datas && datas.size() > position) {
            return datas.get(position).broadType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        switch (viewType) {
            case TabPostItemViewCache.QA:
                View qalayout = mInflater.inflate(
                        R.layout.item_my_post_qa_layout, parent, false);
                holder = new QAViewHolder(qalayout);
                break;
            case TabPostItemViewCache.SHOWTIME:
                // The news adapter creates the SHOWTIME holder, so its own binding code can later
                // cast it.
                holder=mNewsAdapter.onCreateViewHolder(parent,viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, TabPostItemViewCache data,
                                 int position) {
        // The type is read again from the data at this position, so the cast below matches the
        // holder created for that type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TabPostItemViewCache.QA:
                onBindQAHolder((QAViewHolder) holder, data, position);
                break;
            case TabPostItemViewCache.SHOWTIME:
                mNewsAdapter.onBindViewHolder(holder,data,position);
                break;
        }
    }

    /**
     * 问答条目
     */
    private void onBindQAHolder(QAViewHolder holder,
                                final TabPostItemViewCache data, final int pos) {
        // A null item returns without touching the holder, so the row keeps whatever it showed
        // before.
        if (null == data) {
            return;
        }
        holder.itemTitle.setText(data.title);
        // The listener captures the position given at bind time.
        holder.item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(null!=mListener){
                    mListener.gotoPostNew(0, data,pos);
                }
            }
        });
    }

    public class QAViewHolder extends ViewHolder {
        View item;
        TextView itemTitle;

        public QAViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            itemTitle = (TextView) itemView.findViewById(R.id.qa_title);
        }
    }

}
