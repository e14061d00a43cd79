/*
 * Shows recommended groups as rows with avatar, name and slogan, each ending in either a status
 * label or a join control depending on the group's status. A tap on the join control passes the
 * row position and group id to OnJoinClickListener. updateJoinStatus writes a new status into a
 * group in place and redraws, after which that row can show a label instead of the control.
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

/**
 * 推荐群组列表：状态0已加入，1、4、10等待验证，其余显示加入按钮
 */
public class RecommendGroupAdapter extends BaseAdapter {

    public interface OnJoinClickListener {
        void onJoinGroupClick(int position, String gid);
    }

    private Context mContext;
    private List<SearchGroup> mGroups = new ArrayList<SearchGroup>();
    private OnJoinClickListener mListener;

    public RecommendGroupAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SearchGroup> groups) {
        // The list is kept as given, and getData returns that same list, so changes made outside
        // appear after the next refresh.
        mGroups = groups;
        notifyDataSetChanged();
    }

    public List<SearchGroup> getData() {
        return mGroups;
    }

    public void updateJoinStatus(int position, String gid, int status) {
        // Writes straight into the group at that position; for example, setting status 0 turns
        // that row's join control into the 已加入 label on redraw.
        mGroups.get(position).setStatus(status);
        notifyDataSetChanged();
    }

    public void setOnJoinClickListener(OnJoinClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // Guards against a null list from setData, so the view shows no rows.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_searchitem, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.group_head);
            holder.name = (TextView) convertView.findViewById(R.id.group_name);
            holder.sign = (TextView) convertView.findViewById(R.id.group_sign);
            holder.addSign = (TextView) convertView.findViewById(R.id.group_addsign);
            holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.group_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SearchGroup group = mGroups.get(position);
        Glide.with(mContext).load(group.getHeader()).placeholder(R.drawable.group_image_nor)
                .transform(new GlideCircleTransform(mContext)).into(holder.avatar);
        holder.name.setText(group.getName());
        holder.sign.setText(group.getSogan());
        int status = group.getStatus();
        // These four statuses hide the join control and show text: 已加入 for 0 and 等待验证 for the
        // other three.
        if (status == 0 || status == 1 || status == 4 || status == 10) {
            holder.addSign.setVisibility(View.VISIBLE);
            holder.addLayout.setVisibility(View.GONE);
            holder.addSign.setText(status == 0 ? "已加入" : "等待验证");
        } else {
            holder.addSign.setVisibility(View.GONE);
            holder.addLayout.setVisibility(View.VISIBLE);
            // The listener is rebound on every bind so the position and gid match the group shown.
            // In the label branch an older listener stays attached, but its layout is hidden.
            holder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onJoinGroupClick(position, group.getGid());
                    }
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView sign;
        TextView addSign;
        RelativeLayout addLayout;
    }
}
