/*
 * Binds TabPostItemViewCache posts to item_yd_news rows: author head and name, time, title, an
 * optional description, pictures through HotPostPictureView, and like, reply and energy counts.
 * Tapping the head opens either the user's own center or another user's center. Taps on the row,
 * like icon, energy icon and share go to the TabPostItemIconClickListener along with the bound
 * position. Images load through the RequestManager given to the constructor.
 */
package com.youdao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtil;
import com.youdao.R;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.view.HotPostPictureView;

/**
 * Rows of posts: author, time, title, pictures, likes, replies and energy; the taps go to the
 * listener.
 */
public class YDNewsRecycleAdapter extends BaseRecyclerViewAdapter<TabPostItemViewCache> {

    /**
     * Callbacks for a row's taps; each receives the position the row was bound at.
     */
    public interface TabPostItemIconClickListener {
        void gotoPostNew(int newsId, TabPostItemViewCache cache, int position);

        void clickLike(int newsId, int isLove, int position);

        void clickShare(TabPostItemViewCache cache, int position);

        void clickEnergy(int newsId, boolean isMyGroup, String uid, String nickname, int position);
    }

    private final Activity mActivity;
    private final TabPostItemIconClickListener mListener;
    /**
     * Also handed to HotPostPictureView, so the pictures load under the same request manager.
     */
    private final RequestManager mRequestManager;

    public YDNewsRecycleAdapter(Activity activity, TabPostItemIconClickListener listener,
                                RequestManager requestManager) {
        this.mActivity = activity;
        this.mListener = listener;
        this.mRequestManager = requestManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_yd_news, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final TabPostItemViewCache data, final int position) {
        // The author's head, cut to a circle, with the default head shown until it loads.
        ImageView head = holder.getView(R.id.news_user_head);
        mRequestManager.load(data.hearder).placeholder(R.drawable.icon_def_head)
                .transform(new GlideCircleTransform(mActivity)).into(head);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored uid is read at tap time, so a login that happens after binding is
                // seen.
                String myUid = MySharedPreferencesMgr.getString("uid", "");
                // An empty stored uid never matches. For example, a logged-out user tapping a post
                // whose uid is "" still goes to the other center.
                if (!myUid.equals("") && myUid.equals(data.uid)) {
                    HuRunUtils.toMyselfCenter(data.uid, mActivity);
                } else {
                    HuRunUtils.toOtherCenter(data.uid, mActivity);
                }
            }
        });
        ((TextView) holder.getView(R.id.news_user_name)).setText(data.nickname);
        ((TextView) holder.getView(R.id.news_time)).setText(TimeUtil.getTime(data.add_time * 1000));
        ((TextView) holder.getView(R.id.news_title)).setText(data.title);
        TextView desc = holder.getView(R.id.news_desc);
        desc.setText(data.short_desc);
        // Hidden when short_desc is empty, so the row closes up instead of leaving a blank line.
        desc.setVisibility(HuRunUtils.isNotEmpty(data.short_desc) ? View.VISIBLE : View.GONE);

        HotPostPictureView pictures = holder.getView(R.id.news_img_layout);
        // A null or empty thumb list hides the picture area. Hiding matters because a recycled row
        // still holds the previous post's pictures.
        if (data.thumb_img != null && data.thumb_img.size() > 0) {
            pictures.setVisibility(View.VISIBLE);
            pictures.setRequestManager(mRequestManager);
            // The middle, source and info lists go along so a tap can open larger pictures.
            pictures.setData(data.thumb_img, data.middle_img, data.sourceImg, data.imginfo);
        } else {
            pictures.setVisibility(View.GONE);
        }

        ((ImageView) holder.getView(R.id.news_like_ic)).setImageResource(
                data.isLove == 1 ? R.drawable.ic_community_like_press : R.drawable.ic_community_like_unpress);
        ((TextView) holder.getView(R.id.news_like_count)).setText(String.valueOf(data.loves));
        ((TextView) holder.getView(R.id.news_reply_count)).setText(String.valueOf(data.total_comment));
        ((ImageView) holder.getView(R.id.news_energy_ic)).setImageResource(
                data.isEnergy ? R.drawable.ic_energy_selected : R.drawable.ic_energy_unselect);
        ((TextView) holder.getView(R.id.news_energy_count)).setText(String.valueOf(data.energys));

        // mListener is final, so this holds for the whole adapter: without a listener, no row gets
        // tap handlers and rows only display.
        if (mListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.gotoPostNew(data.news_id, data, position);
            }
        });
        holder.getView(R.id.news_like_ic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes isLove as it was before the tap, e.g. 1 when the post is already liked.
                mListener.clickLike(data.news_id, data.isLove, position);
            }
        });
        holder.getView(R.id.news_energy_ic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isMyGroup is always false from this adapter.
                mListener.clickEnergy(data.news_id, false, data.uid, data.nickname, position);
            }
        });
        holder.getView(R.id.news_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole cache goes to clickShare, not just the id.
                mListener.clickShare(data, position);
            }
        });
    }
}
