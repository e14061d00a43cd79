/*
 * Shows group search results with a round group avatar, the group name and a slogan. Each row ends
 * in either a status label or a tappable add area, chosen by the group's status code. Taps on the
 * add area pass the row position and group id to the listener set with settOnGroupClickListener.
 * The caller can then record the new status through setAgreeGroup, which redraws the list.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.domain.SearchGroup;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupAdapter extends BaseAdapter {

    /**
     * Set only through settOnGroupClickListener. getView's click handler calls it without a null
     * check.
     */
    private OnAgreeGroupClickListener groupclickListener;
    private Context mcontext;
    private ArrayList<SearchGroup> mEntities;


    public interface OntAddClickListener {
        void ontAddClick(int position, String uid);
    }

    public interface OnAgreeGroupClickListener {
        void ontAgreeGroupClick(int position, String gid);
    }

    public SearchGroupAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    /**
     * Keeps the caller's list itself and redraws; a null list gives an empty view because getCount
     * treats null as zero.
     */
    public void setMYData(ArrayList<SearchGroup> mExercises) {
        this.mEntities = mExercises;
        notifyDataSetChanged();
    }

    public void setAddFriend(int pos, int status, int isverify) {
    }

    /**
     * Writes the new status into the row at pos and refreshes, so getView picks the matching label
     * or add area. pos must be within the list.
     */
    public void setAgreeGroup(int pos, String gid, int status) {
        mEntities.get(pos).setStatus(status);
        notifyDataSetChanged();
    }

    /**
     * Returns the same list object the adapter draws from, so changes made through it show after
     * the next refresh.
     */
    public List<SearchGroup> getData() {
        return mEntities;
    }


    @Override
    public int getCount() {
        return mEntities == null ? 0 : mEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0; the rows are read from
        // mEntities directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchGroupViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SearchGroupViewHolder();
            convertView = initCommentView(viewHolder);
        } else {
            viewHolder = (SearchGroupViewHolder) convertView.getTag();
        }
        Glide.with(mcontext).load(mEntities.get(position).getHeader()).placeholder(R.drawable.group_image_nor)
                .transform(new GlideCircleTransform(mcontext))
                .into(viewHolder.avatar);
        viewHolder.name.setText(mEntities.get(position).getName());
        viewHolder.sign.setText(mEntities.get(position).getSogan());
        // Status 0 shows one fixed label, and statuses 1, 4 and 10 share a second label. Any other
        // value shows the add area instead. Each branch sets both views' visibility, so recycled
        // rows never show both.
        if (mEntities.get(position).getStatus() == 0) {
            viewHolder.addSign.setVisibility(View.VISIBLE);
            viewHolder.addLayout.setVisibility(View.GONE);
            viewHolder.addSign.setText("已添加");
        } else if (mEntities.get(position).getStatus() == 1 || mEntities.get(position).getStatus() == 4
                || mEntities.get(position).getStatus() == 10) {
            viewHolder.addSign.setVisibility(View.VISIBLE);
            viewHolder.addLayout.setVisibility(View.GONE);
            viewHolder.addSign.setText("等待验证");
        } else {
            viewHolder.addSign.setVisibility(View.GONE);
            viewHolder.addLayout.setVisibility(View.VISIBLE);
            // The handler is rebuilt on each bind so it captures this row's position and gid. A
            // listener must be registered before the user taps.
            viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupclickListener.ontAgreeGroupClick(position, mEntities.get(position).getGid());
                }
            });
        }

        return convertView;
    }


    /**
     * Inflates the search item layout with no parent and caches the child views in a holder stored
     * as the view's tag.
     */
    private View initCommentView(SearchGroupViewHolder viewHolder) {
        View convertView = LayoutInflater.from(mcontext).inflate(
                R.layout.layout_searchitem, null);
        viewHolder.avatar = (ImageView) convertView.findViewById(R.id.group_head);
        viewHolder.name = (TextView) convertView.findViewById(R.id.group_name);
        viewHolder.sign = (TextView) convertView.findViewById(R.id.group_sign);
        viewHolder.addSign = (TextView) convertView.findViewById(R.id.group_addsign);
        viewHolder.addLayout = (RelativeLayout) convertView.findViewById(R.id.group_add);
        convertView.setTag(viewHolder);
        return convertView;
    }

    class SearchGroupViewHolder {
        ImageView avatar;
        TextView name;
        TextView sign;
        TextView addSign;
        RelativeLayout addLayout;
    }


    public void settOnGroupClickListener(OnAgreeGroupClickListener clickListener) {
        this.groupclickListener = clickListener;
    }

}
