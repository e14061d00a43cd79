/*
 * Binds comment entities into list rows for a PinnedHeaderListView that gets no section headers,
 * since isSectionHeader is false and every position is in section 0. setData replaces the
 * adapter's own copy of the list and does not refresh the view, so callers must call
 * notifyDataSetChanged afterwards. getView reuses rows through an ActCommentViewHolder kept as the
 * view tag. It fills the avatar, name, time, span-processed text and an optional thumbnail, and
 * sets new tap handlers that navigate through HuRunUtils or call the OnClickCommentListener.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.data.ActCommentEntity;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.MySpanWrapper;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.PinnedHeaderListView;

import java.util.Date;
import java.util.LinkedList;

public class ActCommentAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {
    /**
     * Null until the first setData; getCount reports 0 meanwhile.
     */
    private LinkedList<ActCommentEntity> mDataList;
    private Context mContext;
    /**
     * Optional; the row click checks it for null before calling it.
     */
    private OnClickCommentListener mListener;

    public interface OnClickCommentListener {
        void onClickItem(ActCommentEntity entity);
    }

    public ActCommentAdapter(Context context, OnClickCommentListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show here; passing null makes addAll throw NullPointerException.
     */
    public void setData(LinkedList<ActCommentEntity> data) {
        if (mDataList == null) {
            mDataList = new LinkedList<>();
        } else {
            mDataList.clear();
        }
        mDataList.addAll(data);
    }

    @Override
    public boolean isSectionHeader(int i) {
        return false;
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public View getSectionHeaderView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Rows are never looked up through getItem or getItemId; getView reads mDataList by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ActCommentViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag is reused.
        if (convertView == null) {
            holder = new ActCommentViewHolder();
            convertView = initCommentView(holder);
        } else {
            holder = (ActCommentViewHolder) convertView.getTag();
        }
        // Loaded on every bind and cropped to a circle; the default head drawable shows until the
        // image arrives.
        Glide.with(mContext).load(mDataList.get(position).header)
                .placeholder(R.drawable.icon_def_head).transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(
                holder.icon);
        // Handlers are replaced on every bind, so a recycled row captures its current position,
        // not the one it showed before.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user's own centre opens only when the stored "uid" is non-empty and equals
                // the comment's uid; for example, a stored "" and a comment uid "" give isMe true
                // but still go to toOtherCenter.
                boolean isMe = mDataList.get(position).uid
                        .equals(MySharedPreferencesMgr.getString("uid", ""));
                if (!MySharedPreferencesMgr.getString("uid", "").equals("") & isMe) {
                    HuRunUtils.toMyselfCenter(mDataList.get(position).uid, mContext);
                } else {
                    HuRunUtils.toOtherCenter(mDataList.get(position).uid, mContext);
                }
            }
        });
        holder.name.setText(mDataList.get(position).name);
        // add_time is a seconds string: empty shows "刚刚", otherwise it is multiplied by 1000 to
        // milliseconds, so "1500" becomes 1500000 ms; a non-numeric value throws
        // NumberFormatException.
        holder.time.setText(HuRunUtils.isEmpty(mDataList.get(position).add_time)?"刚刚":TimeUtil
                .getTimeStr(Long.parseLong(mDataList.get(position).add_time) * 1000L));
        holder.spanWrapper.setData(mContext, holder.content, mDataList.get(position).content);
        // Thumbnail rows get a fixed 200×200 pixel box with a gray background behind the
        // centre-cropped image; other rows hide the image so a recycled row does not keep a
        // previous thumbnail.
        if (mDataList.get(position).thumb_img != null && !mDataList.get(position).thumb_img.equals("")) {
            ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
            lp.height = 200;
            lp.width = 200;
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setLayoutParams(lp);
            holder.image.setBackgroundResource(R.drawable.comments_gray);
            Glide.with(mContext).load(mDataList.get(position).thumb_img).centerCrop().into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes both the full comment image and the thumbnail to the enlarged-image
                    // view.
                    HuRunUtils.toBigImage(mDataList.get(position).comment_img, mDataList.get(position).thumb_img,
                                                  mContext);
                }
            });
        } else {
            holder.image.setVisibility(View.GONE);
        }
        // Tapping elsewhere on the row hands the whole entity to the listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onClickItem(mDataList.get(position));
                }
            }
        });
        return convertView;
    }

    private View initCommentView(ActCommentViewHolder holder) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_act_comment_item, null);
        holder.icon = (ImageView) view.findViewById(R.id.item_comment_icon);
        holder.name = (TextView) view.findViewById(R.id.item_comment_name);
        holder.time = (TextView) view.findViewById(R.id.item_comment_time);
        holder.content = (TextView) view.findViewById(R.id.item_comment_content);
        holder.image = (ImageView) view.findViewById(R.id.item_comment_image);
        // Each row keeps its own MySpanWrapper, which every bind reuses to render the text into
        // content.
        holder.spanWrapper = new MySpanWrapper();
        view.setTag(holder);
        return view;
    }

    class ActCommentViewHolder {
        ImageView icon, image;
        TextView name;
        TextView time;
        TextView content;
        MySpanWrapper spanWrapper;
    }
}
