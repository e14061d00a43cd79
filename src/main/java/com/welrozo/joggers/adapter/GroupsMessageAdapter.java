/*
 * Shows group messages, each with an avatar, a nickname, a message line and either an action
 * button or a status label. The status string does two jobs: status "1" selects the button layout,
 * and the parsed status also indexes two parallel text arrays. The button reports its row position
 * to the listener passed in the constructor, and setBoolean hides the button on one swiped row.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.data.GroupsMessageEntity;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class GroupsMessageAdapter extends BaseAdapter {

    private Context mContext;
    private List<GroupsMessageEntity> messageList;
    private MessageItemBtnClickListener clickListener;
    /**
     * Index of the swiped row, or -1 for none; on a status-"1" row at this index the button is
     * hidden.
     */
    private int slidePosition = -1;

    /**
     * messageValue and messageStatus are parallel arrays indexed by the parsed status. Both have
     * eight entries, so a status must be a decimal integer from 0 to 7.
     */
    private String[] messageValue = {"申请加入群组", "申请加入群组", "申请加入群组", "退出群组", "群组管理发出邀请",
            "邀请已被拒绝", "已被请出群组", "-"};
    private String[] messageStatus = {"通过验证", "通过", "拒绝通过", "知道了", "申请", "邀请拒绝",
            "请出群组", "-"};

    public interface MessageItemBtnClickListener {
        void onItemBtnClick(int position);
    }

    public GroupsMessageAdapter(Context context, MessageItemBtnClickListener listener) {
        this.mContext = context;
        this.clickListener = listener;
        messageList = new ArrayList<>();
    }

    public void setData(List<GroupsMessageEntity> list) {
        messageList.clear();
        if (list != null) {
            messageList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a copy, so changes to the result do not affect the rows shown.
     */
    public List<GroupsMessageEntity> getData(){
        List<GroupsMessageEntity> list = new ArrayList<>();
        list.addAll(messageList);
        return list;
    }


    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Status "1" gets view type 1 and every other status gets 0, matching the two types from
        // getViewTypeCount. Both types use the same layout.
        return "1".equals(messageList.get(position).getStatus()) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MessageItemViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching applies the parent's layout
            // parameters to the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_groups_message, parent, false);
            holder = new MessageItemViewHolder();
            holder.submitButton = (Button) convertView.findViewById(R.id.bt_submit);
            holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (MessageItemViewHolder) convertView.getTag();
        }

        Glide.with(mContext).load(messageList.get(position).getHeader())
                .placeholder(R.drawable.icon_def_head)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(holder.userIcon);
        holder.userName.setText(messageList.get(position).getNickname());

        // Example: status "1" shows the button with messageStatus[1] and hides the label. Status
        // "3" hides the button and shows messageStatus[3] as the label, and messageValue[3] goes
        // in the message line.
        if ("1".equals(messageList.get(position).getStatus())) {
            holder.status.setVisibility(View.GONE);
            if (position == slidePosition) {
                holder.submitButton.setVisibility(View.GONE);
            } else {
                holder.submitButton.setVisibility(View.VISIBLE);
            }
            holder.submitButton.setText(messageStatus[Integer.parseInt(messageList.get(position).getStatus())]);
        } else {
            holder.submitButton.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(messageStatus[Integer.parseInt(messageList.get(position).getStatus())]);
        }
        // The listener is set on every bind, even when the button is hidden. It reports the
        // position captured at bind time.
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemBtnClick(position);
            }
        });
        // The message line is chosen by the same parsed status index as the button or label text.
        holder.message.setText(messageValue[Integer.parseInt(messageList.get(position).getStatus())]);
        return convertView;
    }


    class MessageItemViewHolder {
        ImageView userIcon;
        Button submitButton;
        TextView userName;
        TextView message;
        TextView status;
    }

    /**
     * Records which row is swiped and redraws, so that row's button is hidden; pass -1 to show it
     * again.
     */
    public void setBoolean(int position) {
        slidePosition = position;
        notifyDataSetChanged();
    }
}
