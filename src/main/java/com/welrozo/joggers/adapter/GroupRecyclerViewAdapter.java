/*
 * Binds a list of recommended groups to card views in a RecyclerView and reports the position of a
 * tapped card to an optional ItemClickListener. setMYData swaps in the list and refreshes all
 * cards; until it is called, the item count is 0.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.domain.GroupRecommend;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.List;

/**
 * 横向滑动的推荐群组卡片：头像、群名和人数，点卡片回报位置
 */
public class GroupRecyclerViewAdapter extends RecyclerView.Adapter<GroupRecyclerViewAdapter.GroupHolder> {

    public interface ItemClickListener {
        void onRecyclerItemClick(int itempos);
    }

    private Context mContext;
    private List<GroupRecommend> mGroups;
    private ItemClickListener mListener;

    public GroupRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public void setMYData(List<GroupRecommend> groups) {
        // The caller's list is kept itself rather than copied. Passing null empties the view,
        // because getItemCount treats null as 0.
        mGroups = groups;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_card, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, final int position) {
        GroupRecommend group = mGroups.get(position);
        // The avatar is cropped to a circle, and the default group image shows while it loads.
        Glide.with(mContext).load(group.getHeader()).placeholder(R.drawable.group_image_nor)
                .transform(new GlideCircleTransform(mContext)).into(holder.icon);
        holder.name.setText(group.getName());
        holder.members.setText(group.getJoinNum() + "人");
        // The position captured at bind time is what gets reported, so the listener is replaced on
        // every bind. A tap made before setItemClickListener is called is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRecyclerItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    /**
     * The three views are looked up once per inflated card, so rebinding only sets their contents.
     */
    static class GroupHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView members;

        GroupHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.group_card_icon);
            name = (TextView) view.findViewById(R.id.group_card_name);
            members = (TextView) view.findViewById(R.id.group_card_members);
        }
    }
}
