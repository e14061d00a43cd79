/*
 * Shows a topic's detail page as a list: a header row with the topic's poster, title, description
 * and view count, followed by post rows. Post rows are created and bound by a nested
 * YDNewsRecycleAdapter, and header rows use TopicViewHolder. When a topic has no poster image, the
 * header shows a fallback bitmap supplied through setBg. The host frees that bitmap with
 * recycleBitmap, and later header binds then show no fallback image.
 */
package com.youdao.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.TopicDetailViewCache;
import com.youdao.ui.viewmodel.TopicDetailViewModel;

/**
 * 话题详情适配器
 */
public class YDTopicDetailAdapter extends BaseRecyclerViewAdapter<TopicDetailViewCache.TopicDetailModel> {
    private Activity mActivity;
    private LayoutInflater mInflate;
    /**
     * The header's fallback background. recycleBitmap frees it, so the caller must not use the
     * bitmap passed to setBg after that.
     */
    private Bitmap mBitmap;
    private YDNewsRecycleAdapter mNewsAdapter;
    private RequestManager requestManager;

    public YDTopicDetailAdapter(Activity activity, RequestManager requestManager,YDNewsRecycleAdapter.TabPostItemIconClickListener listener) {
        this.mActivity = activity;
        this.requestManager = requestManager;
        mNewsAdapter = new YDNewsRecycleAdapter(activity, listener, requestManager);
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the stored type of each row; with no list, or a position past its end, it falls
        // back to the base class's type.
        return datas != null && datas.size() > position ? getItem(position).type : super.getItemViewType(position);
    }

    /**
     * Does not redraw anything; the bitmap is only used the next time the header row is bound.
     */
    public void setBg(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflate == null) {
            mInflate = LayoutInflater.from(parent.getContext());
        }
        ViewHolder holder = null;
        switch (viewType) {
            case TopicDetailViewCache.TopicDetailModel.TYPE_POST:
                // The nested adapter creates post holders, so that its binder can fill them.
                holder = mNewsAdapter.onCreateViewHolder(parent, viewType);
                break;
            case TopicDetailViewCache.TopicDetailModel.TYPE_TOPIC:
                View layout = mInflate.inflate(R.layout.item_topic_detail, parent, false);
                holder = new TopicViewHolder(layout);
                layout.setTag(holder);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, TopicDetailViewCache.TopicDetailModel data, int position) {
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case TopicDetailViewCache.TopicDetailModel.TYPE_TOPIC://顶部图文
                TopicViewHolder topicHolder = (TopicViewHolder) holder;
                TopicDetailViewModel topicDetailViewModel = (TopicDetailViewModel) data.object;

                // Only the first poster image is loaded. Without one, the fallback bitmap is
                // shown, and that bitmap is null once recycleBitmap has run.
                if (HuRunUtils.isNotEmpty(topicDetailViewModel.poster_img) && topicDetailViewModel.poster_img.size() > 0) {
                    requestManager.load(topicDetailViewModel.poster_img.get(0)).centerCrop().into(topicHolder.bg_bitmap);
                } else {
                    topicHolder.bg_bitmap.setImageBitmap(mBitmap);
                }
                // A translucent dark overlay is set on every bind, layered over the background
                // image.
                topicHolder.bg_space.setBackgroundColor(Color.parseColor("#66000000"));
                topicHolder.topic_title.setText(HuRunUtils.getShowTopicTxt(topicDetailViewModel.name));
                topicHolder.topic_desc.setText(topicDetailViewModel.short_desc);

                // pv should be a decimal string; null or other text is treated as no count,
                // which hides the view.
                int nums;
                try {
                    nums = Integer.parseInt(topicDetailViewModel.pv);
                } catch (NumberFormatException e) {
                    nums = 0;
                }
                // Counts below 1000 hide the view: "999" hides it, while "1500" shows "1500".
                // Visibility is set in both branches because the holder is recycled and may carry
                // an earlier state.
                if (nums < 1000) {
                    topicHolder.topic_pv.setVisibility(View.GONE);
                } else {
                    topicHolder.topic_pv.setVisibility(View.VISIBLE);
                    topicHolder.topic_pv.setText("" + nums);
                }
                break;
            case TopicDetailViewCache.TopicDetailModel.TYPE_POST://列表
                // Post rows pass their payload, cast to TabPostItemViewCache, to the nested
                // adapter with this list's position.
                mNewsAdapter.onBindViewHolder(holder, (TabPostItemViewCache) data.object, position);
                break;
            default:
                break;
        }
    }

    public class TopicViewHolder extends ViewHolder {
        public TextView topic_title;
        public ImageView bg_bitmap;
        public ImageView bg_space;
        public TextView topic_desc;
        public TextView topic_pv;
        public TopicViewHolder(View itemView) {
            super(itemView);
            bg_bitmap = (ImageView) itemView.findViewById(R.id.bg_bitmap);
            bg_space = (ImageView) itemView.findViewById(R.id.bg_space);
            topic_title = (TextView) itemView.findViewById(R.id.topic_title);
            topic_desc = (TextView) itemView.findViewById(R.id.topic_desc);
            topic_pv = (TextView) itemView.findViewById(R.id.pv_txt);
        }
    }


    /**
     * 释放Bitmap
     */
    public void recycleBitmap() {
        // The field is cleared after recycling, so repeated calls do nothing.
        if(mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
