/*
 * Fills topic rows inside a PinnedHeaderListView, each with an icon, a formatted title and a short
 * description. Taps are logged to analytics before being passed to the listener. The adapter
 * declares no section headers, so each pinned-header callback returns a fixed value. setData
 * copies the entries but does not refresh the view, so the caller must trigger the refresh after
 * changing the data.
 */
package com.youdao.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.view.PinnedHeaderListView;
import com.youdao.R;
import com.youdao.ui.viewcache.TopicItemViewCache;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    public static class CommentView {
        ImageView topic_icon;
        TextView topic_title;
        TextView topic_desc;
    }

    public interface OnTopicItemClickListener {
        void onTopicItemClick(TopicItemViewCache viewCache);
    }

    private List<TopicItemViewCache> mList;
    private RequestManager mRequestManager;

    private OnTopicItemClickListener mListener;
    private Drawable mDefaultDrawable;
    private Context mContext;

    public TopicListAdapter(Context context, OnTopicItemClickListener listener,
			RequestManager requestManager) {
        // The placeholder drawable is loaded once and shared by every image request the adapter
        // makes.
        mDefaultDrawable = context.getResources().getDrawable(R.drawable.placeholderfigure);
		mContext = context;
		mListener = listener;
		mRequestManager = requestManager;
    }

    public void setData(List<TopicItemViewCache> data) {
        if (mList == null) mList = new ArrayList<TopicItemViewCache>();
        mList.clear();
        mList.addAll(data);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Entries are not exposed through getItem or getItemId; callers receive them only through
        // the click listener.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentView viewCache = null;
        if (convertView == null) {
            viewCache = new CommentView();
            convertView = initCommentView(viewCache);
        } else viewCache = (CommentView) convertView.getTag();

        TopicItemViewCache itemViewCache = mList.get(position);
        // The icon source is chosen in order: the first poster image, else the first thumbnail,
        // else the entry's local background resource. For example, an entry with an empty
        // posterImg and two thumbnails loads thumb_img.get(0).
        if (itemViewCache.posterImg != null && itemViewCache.posterImg.size() > 0) {
            // skipMemoryCache(true) tells Glide not to keep these row images in its memory cache.
            mRequestManager.load(itemViewCache.posterImg.get(0))
                    .centerCrop().skipMemoryCache(true)
                    .placeholder(mDefaultDrawable)
                    .into(viewCache.topic_icon);
        } else if (itemViewCache.thumb_img != null && itemViewCache.thumb_img.size() > 0) {
            mRequestManager.load(itemViewCache.thumb_img.get(0))
                    .centerCrop().skipMemoryCache(true)
                    .placeholder(mDefaultDrawable)
                    .into(viewCache.topic_icon);
        }else {
            // Clearing the view first stops a load started for the row's earlier entry from
            // landing on this recycled view. The drawable is then set to null so that only the
            // background resource shows.
            Glide.clear(viewCache.topic_icon);
            viewCache.topic_icon.setImageDrawable(null);
            viewCache.topic_icon.setBackgroundResource(itemViewCache.defRes);
        }
        viewCache.topic_title.setText(HuRunUtils.getShowTopicTxt(itemViewCache.name));

        // The description is reset to empty rather than left unchanged, because a recycled row
        // would otherwise keep an earlier entry's text.
        if(HuRunUtils.isNotEmpty(itemViewCache.short_desc)){
            viewCache.topic_desc.setText(itemViewCache.short_desc);
        }else{
            viewCache.topic_desc.setText("");
        }

        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The analytics label adds the position, so the fourth row sends "topic3".
				AnalyticsManager.getInstance().sendEvent("PYX", "topicList", "topic"+position);
				if (mListener != null) mListener.onTopicItemClick(mList.get(position));
			}
		});

        return convertView;
    }

    private View initCommentView(CommentView viewCache){
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic, null);
            viewCache.topic_icon = (ImageView) convertView.findViewById(R.id.topic_icon);
            viewCache.topic_title = (TextView) convertView.findViewById(R.id.topic_title);
            viewCache.topic_desc = (TextView) convertView.findViewById(R.id.topic_desc);
        convertView.setTag(viewCache);
        return convertView;
    }

    /**
     * No position is a header, and every position maps to section 0, so the pinned-header list
     * behaves like a plain list.
     */
    @Override
    public boolean isSectionHeader(int position) {
        return false;
    }

    @Override
    public View getSectionHeaderView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

}
