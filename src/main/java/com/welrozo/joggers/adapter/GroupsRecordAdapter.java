/*
 * Shows a group's best records, with each row holding an avatar, the record value, a nickname, the
 * record name and a fixed label. Tapping the avatar sends that row's uid to the listener given to
 * the constructor.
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
import com.jalrabex.data.GroupsBestRecordEntity;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class GroupsRecordAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty and is then replaced by setData with the caller's own list, not a copy.
     */
    private List<GroupsBestRecordEntity> entityList;
    private OnUserIconClickListener iconListener;

    public GroupsRecordAdapter(Context context, OnUserIconClickListener listener) {
        this.mContext = context;
        entityList = new ArrayList<>();
        this.iconListener = listener;
    }

    /**
     * The caller's list is kept by reference, so later changes to it appear on the next redraw.
     */
    public void setData(List<GroupsBestRecordEntity> list) {
        entityList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RecordViewHolder holder;
        if (convertView == null) {
            holder = new RecordViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_groups_record, null);
            holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.recordValue = (TextView) convertView.findViewById(R.id.record_value);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.recordName = (TextView) convertView.findViewById(R.id.record_name);
            holder.recordType = (TextView) convertView.findViewById(R.id.record_type);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        // Glide shows the default head while the avatar loads, then draws it as a circle.
        Glide.with(mContext).load(entityList.get(position).getHeader()).placeholder(R.drawable.icon_def_head)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(holder.userIcon);

        // The entity is looked up again when the tap happens, so the uid comes from the list held
        // at that moment, at the position captured when the row was bound.
        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconListener.onIconClick(entityList.get(position).getUid());
            }
        });
        holder.recordValue.setText(entityList.get(position).getValue());
        holder.userName.setText(entityList.get(position).getNickname());
        holder.recordName.setText(entityList.get(position).getRecord());
        // Every row shows the same fixed Chinese label, whatever the record is.
        holder.recordType.setText("创造");

        return convertView;
    }


    class RecordViewHolder {
        ImageView userIcon;
        TextView recordValue;
        TextView userName;
        TextView recordName;
        TextView recordType;
    }

    /**
     * Implemented by the host screen to receive the uid of the avatar that was tapped.
     */
    public interface OnUserIconClickListener {
        void onIconClick(String uid);
    }
}
