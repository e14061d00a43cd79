/*
 * Shows topic entries as one line of text each and passes taps to the listener given at
 * construction. setData copies the supplied entries into the adapter's own list and refreshes the
 * list view. getView reuses recycled rows through a CommentView holder kept in the view tag, fills
 * the text through getName, and binds a new click handler on every call.
 */
package com.youdao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;
import com.youdao.ui.viewcache.TopicItemViewCache;

import java.util.ArrayList;
import java.util.List;

public class PostTopicAdapter extends BaseAdapter {

    public interface OnDataItemClickListener {
        public void onDataItemClick(TopicItemViewCache viewcache);
    }

    private LayoutInflater mInflater;
    private List<TopicItemViewCache> mDatas;
    private OnDataItemClickListener listener;


    public PostTopicAdapter(Context context, OnDataItemClickListener listener) {
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setData(List<TopicItemViewCache> datas) {
        // The list is created on first use and then cleared and refilled, so the adapter holds its
        // own copy of the entries. Until the first setData call, getCount reports zero.
        if (mDatas == null) mDatas = new ArrayList<TopicItemViewCache>();
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A missing list, or a position at or past the end, yields null instead of throwing.
        return !(mDatas == null || mDatas.size() <= position) ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mDatas != null && mDatas.size() > position ? position : 0;
    }

    public class CommentView {
        TextView content;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentView viewCache = null;
        // A row is inflated only when the list view offers no recycled view. A recycled view
        // already carries its CommentView in the tag that initCommentView set.
        if (convertView == null) {
            viewCache = new CommentView();
            convertView = initCommentView(viewCache);
        } else viewCache = (CommentView) convertView.getTag();

        viewCache.content.setText(getName(mDatas.get(position).name));

        // The handler is replaced on each bind so that a recycled row reports the entry at its
        // current position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDataItemClick(mDatas.get(position));
                }
            }
        });
        return convertView;
    }

    private View initCommentView(CommentView viewCache){
        View convertView = mInflater.inflate(R.layout.item_post_topic, null);
        viewCache.content = (TextView) convertView.findViewById(R.id.post_topic_content);
        convertView.setTag(viewCache);
        return convertView;
    }

    /**
     * Removes one pair of surrounding hash marks, so "#travel#" becomes "travel". A lone "#" is
     * kept as is, because its length must exceed 1 to be stripped. Input that
     * HuRunUtils.isNotEmpty rejects yields an empty string.
     */
    private String getName(String name) {
        String nameStr = "";
        if (HuRunUtils.isNotEmpty(name)) {
            if(name.length() > 1 && name.startsWith("#") && name.endsWith("#")){
                nameStr = name.substring(1, name.length() -1);
            }else{
                nameStr = name ;
            }
        }
        return nameStr;
    }

}
