/*
 * Lists a user's posts, mixing two row kinds chosen by each entry's broadType. Question-and-answer
 * rows are inflated and bound here. Show-time rows are created and bound by an inner
 * YDNewsRecycleAdapter, which is built with the same context, listener and request manager.
 * Entries live in the datas list inherited from BaseRecyclerViewAdapter.
 */
package com.youdao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.youdao.ui.viewcache.TabPostItemViewCache;

public class UserPostAdapter extends BaseRecyclerViewAdapter<TabPostItemViewCache> {
    private LayoutInflater mInflater;
    private YDNewsRecycleAdapter mNewsAdapter;
    private YDNewsRecycleAdapter.TabPostItemIconClickListener mListener;
    private RequestManager mRequestManager;
    public UserPostAdapter(Activity context, RequestManager rm,  YDNewsRecycleAdapter.TabPostItemIconClickListener listener){
        mRequestManager = rm;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        mNewsAdapter = new YDNewsRecycleAdapter(context, listener, rm);
    }

    public void updateItemData() {

    }

    @Override
    public int getItemViewType(int position) {
        // If there is no entry at the position, the base class's type is kept.
        int type = super.getItemViewType(position);
        if(datas != null && datas.size() > position){
            type = datas.get(position).broadType;
        }
        return type;
    }

    @Override
    public BaseRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // Any viewType other than QA or SHOWTIME leaves holder null.
        switch (viewType){
            case TabPostItemViewCache.QA:
                View item = mInflater.inflate(com.youdao.R.layout.item_my_post_qa_layout,parent, false);
                holder = new QAViewHolder(item);
                break;
            case TabPostItemViewCache.SHOWTIME:
                holder = mNewsAdapter.onCreateViewHolder(parent, viewType);
                break;
            default:
                break;
        }
        return holder;
    }

    public class QAViewHolder extends BaseRecyclerViewAdapter.ViewHolder{
        View item;
        TextView itemTitle;

        public QAViewHolder(View item){
            super(item);
            this.item= item;
            itemTitle = (TextView) item.findViewById(com.youdao.R.id.qa_title);
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewAdapter.ViewHolder viewHolder, TabPostItemViewCache data, int position) {
        // The type is read again from the entry at this position, so it selects the same branch
        // that onCreateViewHolder used for that type.
        int type = getItemViewType(position);
        switch (type){
            case TabPostItemViewCache.QA:
                //qa holder
                onBindQAHolder((QAViewHolder) viewHolder, data, position);
                break;
            case TabPostItemViewCache.SHOWTIME:
                // The inner adapter binds the holder it created, using the same entry and
                // position.
                mNewsAdapter.onBindViewHolder(viewHolder, data, position);
                break;
            default:
                break;
        }
    }

    /**
     * When data is null, the holder is left untouched and keeps its earlier title and click
     * handler.
     */
    private void onBindQAHolder(QAViewHolder holder, final TabPostItemViewCache data, final int pos){
        if(data != null) {
            holder.itemTitle.setText(data.title);
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        // The listener is called with a fixed first argument of 0, followed by the
                        // entry and its position.
                        mListener.gotoPostNew(0, data, pos);
                    }
                }
            });
        }
    }

}
