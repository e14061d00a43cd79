/*
 * Shows system notifications of three kinds: friend requests, interaction messages and group
 * requests. Each kind is drawn into one shared row layout. The data is kept in an internal list
 * that the setters replace or append to, and getData returns a copy. getView fills the row by the
 * entity's runtime class. A shared block then decides whether the agree button shows, based on
 * type, status and the slidePosition set by setBoolean. Taps on the button, name, icon, content
 * and source area go to the OnAcceptClickListener with the row position.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.data.MsgGroupsEntity;
import com.jalrabex.data.MsgNewFriendsEntity;
import com.jalrabex.data.MsgYoudaoEntity;
import com.jalrabex.data.NotifiMsgEntity;
import com.jalrabex.utils.DateAndTimeUtil;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySpanWrapper;

import java.util.ArrayList;
import java.util.List;

public class SysMsgListAdapter extends BaseAdapter {

    private List<NotifiMsgEntity> msgList;
    private Context mContext;
    /**
     * A value of -1 matches no row. setBoolean sets it, and the row at that position hides its
     * agree button even while it is still pending.
     */
    private int slidePosition = -1;
    private OnAcceptClickListener acceptClickListener;

    public SysMsgListAdapter(Context context) {
        mContext = context;
        msgList = new ArrayList<>();
    }

    /**
     * Replaces the whole contents with a copy of the given entries; null clears the list.
     */
    public void setData(List<NotifiMsgEntity> list) {
        msgList.clear();
        if (list != null) {
            msgList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the list first, just as setData does, so the new entries replace the old ones rather
     * than being appended.
     */
    public void addData(List<NotifiMsgEntity> list) {
        msgList.clear();
        if (list != null) {
            msgList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one entry and redraws; null is ignored without a refresh.
     */
    public void addItem(NotifiMsgEntity entity) {
        if (entity != null) {
            msgList.add(entity);
            notifyDataSetChanged();
        }
    }

    /**
     * A position at or past the end is ignored.
     */
    public void removeItem(int position) {
        if (msgList.size() > position) {
            msgList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns a new list each call, so the caller can change it without touching the rows being
     * shown.
     */
    public List<NotifiMsgEntity> getData() {
        List<NotifiMsgEntity> tempList = new ArrayList<>();
        tempList.addAll(msgList);
        return tempList;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end instead of throwing; getView then skips all binding for that
        // row.
        return position >= msgList.size() ? null : msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NotifiMsgEntity entity = (NotifiMsgEntity) getItem(position);
        SysMsgViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SysMsgViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sysmsg_list, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.tag = (TextView) convertView.findViewById(R.id.tag);
            viewHolder.agreeButton = (Button) convertView.findViewById(R.id.btn_agree);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.sourceLayout = (LinearLayout) convertView.findViewById(R.id.item_source_layout);
            viewHolder.sourceImage = (ImageView) convertView.findViewById(R.id.item_source_img);
            viewHolder.sourceTitle = (TextView) convertView.findViewById(R.id.item_source_title);
            viewHolder.sourceContent = (TextView) convertView.findViewById(R.id.item_source_content);
            viewHolder.spanWrapper = new MySpanWrapper();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SysMsgViewHolder) convertView.getTag();
        }

        if (entity != null) {

            // Friend requests show the user's avatar and name, and the message content sits in the
            // tag view. For type "1", status "1" shows the status label; any other status shows
            // the button.
            if (entity instanceof MsgNewFriendsEntity) {
                MsgNewFriendsEntity data = (MsgNewFriendsEntity) entity;
                Glide.with(mContext).load(data.getUser_header()).placeholder(R.drawable.icon_def_head)
                        .transform(new GlideCircleTransform(mContext))
                        .into(viewHolder.icon);
                viewHolder.name.setText(data.getUser_name());
                viewHolder.tag.setText(entity.getContent());
                if (data.getType().equals("1")) {
                    if (data.getStatus().equals("1")) {
                        viewHolder.status.setText("已添加");
                        viewHolder.agreeButton.setVisibility(View.GONE);
                        viewHolder.status.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.agreeButton.setText("通过");
                        viewHolder.status.setVisibility(View.GONE);
                        viewHolder.agreeButton.setVisibility(View.VISIBLE);
                    }
                }
            } else if (entity instanceof MsgYoudaoEntity) {
                MsgYoudaoEntity data = (MsgYoudaoEntity) entity;
                Glide.with(mContext).load(data.getUser_header()).placeholder(R.drawable.icon_def_head)
                        .transform(new GlideCircleTransform(mContext))
                        .into(viewHolder.icon);
                viewHolder.name.setText(data.getUser_name());
                // The time string is parsed as a long before formatting, so a non-numeric value
                // throws NumberFormatException.
                viewHolder.tag.setText(DateAndTimeUtil.formateTime(Long.parseLong(data.getTime())));
                if (TextUtils.isEmpty(data.getContent())) {
                    viewHolder.content.setVisibility(View.GONE);
                } else {
                    viewHolder.spanWrapper.setData(mContext, viewHolder.content, data.getContent());
                    viewHolder.content.setVisibility(View.VISIBLE);
                }
                viewHolder.sourceLayout.setVisibility(View.VISIBLE);
                // When atitle is present, the source area shows atitle with its optional aimg and
                // hides the title line. Otherwise it shows postImg, postUserName as the title and
                // title as the content.
                if (HuRunUtils.isNotEmpty(data.atitle)) {
                    if (HuRunUtils.isEmpty(data.aimg)) {
                        viewHolder.sourceImage.setVisibility(View.GONE);
                    } else {
                        viewHolder.sourceImage.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(data.aimg).placeholder(R.drawable.bg_def_small).into(viewHolder.sourceImage);
                    }
                    viewHolder.sourceTitle.setVisibility(View.GONE);
                    viewHolder.sourceContent.setText(data.atitle);
                } else {
                    if (HuRunUtils.isEmpty(data.postImg)) {
                        viewHolder.sourceImage.setVisibility(View.GONE);
                    } else {
                        viewHolder.sourceImage.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(data.postImg).placeholder(R.drawable.bg_def_small).into(viewHolder.sourceImage);
                    }
                    viewHolder.sourceTitle.setVisibility(View.VISIBLE);
                    viewHolder.sourceTitle.setText(data.postUserName);
                    viewHolder.sourceContent.setText(data.title);
                }
            } else if (entity instanceof MsgGroupsEntity) {
                // Group requests use the group's avatar and name. For type "1", status "1" and
                // status "2" each show their own status label, and any other status shows the
                // button.
                MsgGroupsEntity data = (MsgGroupsEntity) entity;
                Glide.with(mContext).load(data.getGroup_header()).placeholder(R.drawable.group_image_nor)
                        .transform(new GlideCircleTransform(mContext))
                        .into(viewHolder.icon);
                viewHolder.name.setText(data.getGroup_name());
                viewHolder.tag.setText(entity.getContent());
                if (data.getType().equals("1")) {
                    if (data.getStatus().equals("1")) {
                        viewHolder.status.setText("已同意");
                        viewHolder.agreeButton.setVisibility(View.GONE);
                        viewHolder.status.setVisibility(View.VISIBLE);
                    } else if (data.getStatus().equals("2")) {
                        viewHolder.status.setText("等待管理员验证");
                        viewHolder.agreeButton.setVisibility(View.GONE);
                        viewHolder.status.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.agreeButton.setText("同意");
                        viewHolder.status.setVisibility(View.GONE);
                        viewHolder.agreeButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Runs after the per-kind branches and has the final say on the button. Example: a
            // friend request of type "1" and status "0" at position 3 gets a visible button from
            // its branch, but after setBoolean(3) it is hidden here. Any type other than "1" hides
            // both the button and the status label.
            if (entity.getType().equals("1")) {
                if (entity.getStatus().equals("0")) {
                    if (position == slidePosition) {
                        viewHolder.agreeButton.setVisibility(View.GONE);
                    } else {
                        viewHolder.agreeButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.agreeButton.setVisibility(View.GONE);
                }
            } else {
                viewHolder.agreeButton.setVisibility(View.GONE);
                viewHolder.status.setVisibility(View.GONE);
            }
            // Handlers are attached only when a listener is set, and are rebuilt on each bind to
            // capture this row's position. The name and icon both report onIconClick; the content
            // and source area both report onItemViewClick.
            if (acceptClickListener != null) {
                viewHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acceptClickListener.onAcceptClick(position);
                    }
                });
                viewHolder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acceptClickListener.onIconClick(position);
                    }
                });

                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acceptClickListener.onIconClick(position);
                    }
                });
                viewHolder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acceptClickListener.onItemViewClick(position);
                    }
                });
                viewHolder.sourceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acceptClickListener.onItemViewClick(position);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Stores the position and redraws, so the shared block in getView can hide that row's agree
     * button.
     */
    public void setBoolean(int position) {
        slidePosition = position;
        notifyDataSetChanged();
    }

    public void setOnAcceptClickListener(OnAcceptClickListener listener) {
        acceptClickListener = listener;
    }

    /**
     * Each callback receives only the row position; the caller reads the entity back through
     * getItem or getData.
     */
    public interface OnAcceptClickListener {
        void onAcceptClick(int position);

        void onIconClick(int position);

        void onItemViewClick(int position);
    }

    /**
     * Created once per inflated row. Each holder owns its own MySpanWrapper, which formats content
     * for that row's text view.
     */
    class SysMsgViewHolder {
        ImageView icon;
        TextView name;
        TextView tag;
        Button agreeButton;
        TextView status;
        TextView content;
        LinearLayout sourceLayout;
        ImageView sourceImage;
        TextView sourceTitle;
        TextView sourceContent;
        MySpanWrapper spanWrapper;
    }

}
