/*
 * Drives a ListView whose row 0 is a header view supplied by the caller and whose later rows each
 * show one post, so row r maps to post r - 1. Two view types keep the header out of the recycling
 * pool used by post rows. getView binds each post's avatar, name, time, text and first thumbnail,
 * then forwards taps to PostItemClickListener with the post index. updateItemData draws the like,
 * comment and energy widgets, and getView also calls it, so a full bind and a partial refresh
 * render counts the same way.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.welrozo.joggers.R;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.GlideCircleTransform;
import com.youdao.ui.viewcache.TabPostItemViewCache;

import java.util.LinkedList;
import java.util.List;

/**
 * 群组空间列表：第0行为活动头部，其后每行一条帖子（帖子position = 行号 - 1）
 */
public class GroupPostAdapter extends BaseAdapter {

    /**
     * Every callback receives the post index (row - 1), not the list row.
     */
    public interface PostItemClickListener {
        void gotoPostNew(int type, TabPostItemViewCache itemViewCache, int position);

        void clickLike(int newsId, int isLove, int position);

        void clickMore(TabPostItemViewCache info, int position);

        void clickEnergy(int newsId, boolean isEnergy, String uid, String nickname, int position);
    }

    public static class PostItemViewHolder {
        ImageView header;
        TextView name;
        TextView time;
        TextView content;
        ImageView image;
        View more;
        /**
         * The public fields are exactly the ones updateItemData writes.
         */
        public ImageView likeIcon;
        public TextView likeCount;
        public TextView replyCount;
        public TextView energyCount;
        public ImageView energyIcon;
    }

    private Context mContext;
    private PostItemClickListener mListener;
    private RequestManager mGlide;
    private View mActLayout;
    /**
     * The list starts empty so getCount is valid before setData; at that point it reports 1, the
     * header row alone.
     */
    private List<TabPostItemViewCache> mPosts = new LinkedList<TabPostItemViewCache>();

    public GroupPostAdapter(Context context, PostItemClickListener listener, RequestManager glide) {
        mContext = context;
        mListener = listener;
        mGlide = glide;
    }

    /**
     * This does not notify the list, so the caller must call notifyDataSetChanged afterwards. A
     * null list becomes empty, which leaves only the header row.
     */
    public void setData(View actLayout, List<TabPostItemViewCache> posts) {
        mActLayout = actLayout;
        mPosts = posts == null ? new LinkedList<TabPostItemViewCache>() : posts;
    }

    @Override
    public int getCount() {
        // The extra row is for the header and is counted even when no header view was set.
        return mPosts.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? mActLayout : mPosts.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is type 0 and posts are type 1, matching getViewTypeCount of 2. As a result,
        // a post row is only handed a recycled post layout that carries a holder tag.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        if (row == 0) {
            // The header ignores convertView; when no header view was set, an empty View fills row
            // 0.
            return mActLayout != null ? mActLayout : new View(mContext);
        }
        PostItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_post, parent, false);
            holder = new PostItemViewHolder();
            holder.header = (ImageView) convertView.findViewById(R.id.item_header);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.time = (TextView) convertView.findViewById(R.id.item_time);
            holder.content = (TextView) convertView.findViewById(R.id.item_content);
            holder.image = (ImageView) convertView.findViewById(R.id.item_image);
            holder.more = convertView.findViewById(R.id.item_more);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.item_like_ic);
            holder.likeCount = (TextView) convertView.findViewById(R.id.item_like_count);
            holder.replyCount = (TextView) convertView.findViewById(R.id.item_reply_count);
            holder.energyCount = (TextView) convertView.findViewById(R.id.item_energy_count);
            holder.energyIcon = (ImageView) convertView.findViewById(R.id.item_energy_ic);
            convertView.setTag(holder);
        } else {
            holder = (PostItemViewHolder) convertView.getTag();
        }
        // Converts the list row to a post index; for example, row 3 shows mPosts.get(2).
        final int position = row - 1;
        final TabPostItemViewCache post = mPosts.get(position);
        mGlide.load(post.hearder).placeholder(R.drawable.icon_def_head)
                .transform(new GlideCircleTransform(mContext)).into(holder.header);
        holder.name.setText(post.nickname);
        // add_time is multiplied by 1000, so it is taken as seconds and turned into milliseconds
        // before formatting.
        holder.time.setText(DateHelper.longToFormat(post.add_time * 1000, "MM-dd HH:mm"));
        holder.content.setText(post.content);
        // Only the first thumbnail is shown. When there is none, the image is hidden so that a
        // recycled row does not keep an old picture.
        if (post.thumb_img != null && post.thumb_img.size() > 0) {
            holder.image.setVisibility(View.VISIBLE);
            mGlide.load(post.thumb_img.get(0)).placeholder(R.drawable.placeholderfigure).centerCrop().into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        updateItemData(position, holder, post);
        // Listeners are reassigned on every bind because a recycled view would otherwise report
        // the post it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.gotoPostNew(0, post, position);
            }
        });
        holder.replyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the reply count sends type 2 when the post already has comments and 1
                // when it has none; a tap on the row itself sends 0.
                mListener.gotoPostNew(post.total_comment > 0 ? 2 : 1, post, position);
            }
        });
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.clickLike(post.news_id, post.isLove, position);
            }
        });
        holder.energyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.clickEnergy(post.news_id, post.isEnergy, post.uid, post.nickname, position);
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.clickMore(post, position);
            }
        });
        return convertView;
    }

    /** 只重绘一行的赞、评论和能量 */
    public void updateItemData(int position, PostItemViewHolder holder, TabPostItemViewCache post) {
        // Only isLove equal to 1 picks the pressed like icon, and any other value shows the
        // unpressed one; isEnergy picks the energy icon the same way.
        holder.likeIcon.setImageResource(post.isLove == 1 ? R.drawable.ic_community_like_press : R.drawable.ic_community_like_unpress);
        holder.likeCount.setText(String.valueOf(post.loves));
        holder.replyCount.setText(String.valueOf(post.total_comment));
        holder.energyCount.setText(String.valueOf(post.energys));
        holder.energyIcon.setImageResource(post.isEnergy ? R.drawable.ic_energy_big_selected : R.drawable.ic_energy_big_unselect);
    }
}
