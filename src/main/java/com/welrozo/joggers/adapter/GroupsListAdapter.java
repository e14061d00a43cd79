/*
 * Backs a list view that mixes three kinds of rows: message notices, group invitations and joined
 * groups. getItemViewType picks each row's kind from the entity's runtime class, and getView uses
 * that kind to inflate, cache and bind the matching layout. Tapping delete on the first message
 * row drops the leading run of messages. Invitation rows can be swiped right, and setBoolean marks
 * the swiped row so its accept button is hidden. Accept taps and group-row taps go to the
 * OnGroupsListClickListener, which has to be registered before rows are bound to take effect.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.store.ImageSelection;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.GroupsListBaseEntity;
import com.jalrabex.data.GroupsListBaseEntity.GroupsListEntity;
import com.jalrabex.data.GroupsListBaseEntity.GroupsListInviteEntity;
import com.jalrabex.data.GroupsListMessageEntity;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;
import com.welrozo.joggers.view.swipemenu.SwipeRightAble;

public class GroupsListAdapter extends BaseAdapter implements SwipeRightAble {

    private Context mContext;
    /**
     * Owned by the adapter: setData copies entries into this list and getData hands out a copy, so
     * callers never hold the live list.
     */
    private List<GroupsListBaseEntity> groupsList;

    /**
     * The three kinds must stay 0, 1 and 2, because getViewTypeCount returns 3 and the list view
     * only accepts view types in the range 0 to count minus one.
     */
    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_INVITE = 1;
    private static final int TYPE_GROUPS = 2;

    /**
     * Index of the invitation row being swiped, or -1 for none; getView hides the accept button
     * only on the row at this index.
     */
    private int slidePosition = -1;

    public GroupsListAdapter(Context context) {
        this.mContext = context;
        groupsList = new ArrayList<>();
    }

    /**
     * A null list leaves the adapter empty rather than failing; either way the old entries are
     * dropped and the view is told to redraw.
     */
    public void setData(List<GroupsListBaseEntity> list) {
        groupsList.clear();
        if (list != null) {
            groupsList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<GroupsListBaseEntity> getData(){
        List<GroupsListBaseEntity> list = new ArrayList<>();
        list.addAll(groupsList);
        return list;
    }

    @Override
    public int getCount() {
        return groupsList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever setData or a delete shifts the rows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Messages are tested first, then invitations, then groups; any other entity class gets
        // -1, which none of getView's switches handle.
        if (groupsList.get(position) instanceof GroupsListMessageEntity) {
            return TYPE_MESSAGE;
        }
        if (groupsList.get(position) instanceof GroupsListBaseEntity.GroupsListInviteEntity) {
            return TYPE_INVITE;
        }
        if (groupsList.get(position) instanceof GroupsListBaseEntity.GroupsListEntity) {
            return TYPE_GROUPS;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MessageViewHolder holderMsg = null;
        InviteViewHolder holderInv = null;
        GroupViewHolder holderGp = null;
        // The kind is worked out once and then drives all three steps below: choosing the layout,
        // finding the holder, and binding the data.
        int type = getItemViewType(position);
        // The list view only recycles a view into a row of the same view type, so the holder
        // stored in the tag always matches the cast for this type.
        if (convertView == null) {
            switch (type) {
                case TYPE_MESSAGE:
                    holderMsg = new MessageViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_groups_list_message, null);
                    holderMsg.topMargin = convertView.findViewById(R.id.top_margin);
                    holderMsg.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
                    holderMsg.deleteMessage = (ImageView) convertView.findViewById(R.id.delete_message);
                    convertView.setTag(holderMsg);
                    break;
                case TYPE_INVITE:
                    holderInv = new InviteViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_groups_list_invite, null);
                    holderInv.inviteIcon = (ImageView) convertView.findViewById(R.id.invite_icon);
                    holderInv.inviteTitle = (TextView) convertView.findViewById(R.id.invite_title);
                    holderInv.inviteGroupsName = (TextView) convertView.findViewById(R.id.invite_groups_name);
                    holderInv.inviteAccept = (TextView) convertView.findViewById(R.id.invite_acept);
                    holderInv.topLine = convertView.findViewById(R.id.invite_top_line);
                    holderInv.bottomLine = convertView.findViewById(R.id.invite_bottom_line);
                    convertView.setTag(holderInv);
                    break;
                case TYPE_GROUPS:
                    holderGp = new GroupViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_groups_list, null);
                    holderGp.groupsIcon = (ImageView) convertView.findViewById(R.id.grups_icon);
                    holderGp.groupsName = (TextView) convertView.findViewById(R.id.groups_name);
                    holderGp.groupsDeclaration = (TextView) convertView.findViewById(R.id.groups_declaration);
                    holderGp.groupsTypeIcon = (ImageView) convertView.findViewById(R.id.groups_type_icon);
                    convertView.setTag(holderGp);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_MESSAGE:
                    holderMsg = (MessageViewHolder) convertView.getTag();
                    break;
                case TYPE_INVITE:
                    holderInv = (InviteViewHolder) convertView.getTag();
                    break;
                case TYPE_GROUPS:
                    holderGp = (GroupViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_MESSAGE:
                GroupsListMessageEntity messageEntity = (GroupsListMessageEntity) groupsList.get(position);
                // Only the first row shows the delete icon, and its top-margin spacer is kept but
                // not drawn. Later message rows collapse the spacer and hide the icon while
                // keeping its space, so the text stays lined up.
                if (position == 0) {
                    holderMsg.topMargin.setVisibility(View.INVISIBLE);
                    holderMsg.deleteMessage.setVisibility(View.VISIBLE);
                } else {
                    holderMsg.topMargin.setVisibility(View.GONE);
                    holderMsg.deleteMessage.setVisibility(View.INVISIBLE);
                }
                holderMsg.tvMessage.setText(messageEntity.getNotice());
                // mContext must be a JalraBexActivity, or the cast throws when delete is tapped.
                holderMsg.deleteMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((JalraBexActivity) mContext).sendUmeng(mContext, "Group", "GroupList", "TapGroupListDel");
                        // collect the leading run of message items
                        List<GroupsListBaseEntity> temp = new ArrayList<GroupsListBaseEntity>();
                        // The scan stops at the first row that is not a message. For example, with
                        // [message, message, invite, message] temp holds the first two entries.
                        for (int i = 0; i < groupsList.size(); i++) {
                            if (groupsList.get(i) instanceof GroupsListMessageEntity) {
                                temp.add(groupsList.get(i));
                            } else {
                                break;
                            }
                        }
                        // removeAll drops every entry that equals an element of temp, using
                        // equals. The first pass removes them all, and later passes find nothing
                        // left.
                        for (int i = 0; i < temp.size(); i++) {
                            groupsList.removeAll(temp);
                        }
                        // Clears the shared ImageSelection singleton together with the removed
                        // messages, then redraws the list.
                        ImageSelection.getInstance().clear();
                        notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_INVITE:
                final GroupsListInviteEntity inviteEntity = (GroupsListInviteEntity) groupsList.get(position);
                // Glide shows the placeholder while the header image loads, then draws it through
                // the circular transform.
                Glide.with(mContext).load(inviteEntity.getHeader())
                        .placeholder(R.drawable.group_image_nor)
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(holderInv.inviteIcon);
                // The title is the inviter's name followed by fixed Chinese text.
                holderInv.inviteTitle.setText(inviteEntity.getInviter() + "邀请你加入群组");
                holderInv.inviteGroupsName.setText(inviteEntity.getName());
                // The top divider appears only when the invitation directly follows a message row.
                // The bottom divider is hidden when the next row is also an invitation. For
                // example, with [message, invite, invite, group], row 1 shows only its top line
                // and row 2 shows only its bottom line.
                if (position > 0 && groupsList.get(position - 1) instanceof GroupsListMessageEntity) {
                    holderInv.topLine.setVisibility(View.VISIBLE);
                } else {
                    holderInv.topLine.setVisibility(View.GONE);
                }
                if (position + 1 < groupsList.size() && groupsList.get(position + 1) instanceof GroupsListInviteEntity) {
                    holderInv.bottomLine.setVisibility(View.GONE);
                } else {
                    holderInv.bottomLine.setVisibility(View.VISIBLE);
                }
                // While a row is swiped, its accept button is removed from the layout.
                if (position == slidePosition) {
                    holderInv.inviteAccept.setVisibility(View.GONE);
                } else {
                    holderInv.inviteAccept.setVisibility(View.VISIBLE);
                }
                // If no listener is registered, nothing is set here, and a recycled view keeps
                // whatever click listener it was given before.
                if (clickListener != null) {
                    holderInv.inviteAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the gid of the entity captured at bind time, not the entity
                            // at that position when the tap happens.
                            clickListener.onAceptClick(inviteEntity.getGid());
                        }
                    });
                }
                break;
            case TYPE_GROUPS:
                final GroupsListEntity groupEntity = (GroupsListEntity) groupsList.get(position);
                Glide.with(mContext).load(groupEntity.getHeader())
                        .placeholder(R.drawable.group_image_nor)
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(holderGp.groupsIcon);
                holderGp.groupsName.setText(groupEntity.getName());
                holderGp.groupsDeclaration.setText(groupEntity.getSlogan());
                // Looks the badge view up again even though the holder already holds it; the
                // result is the same view.
                holderGp.groupsTypeIcon = (ImageView) convertView.findViewById(R.id.groups_type_icon);
                // Role "1" and role "2" each show their own badge drawable, and any other role,
                // including null, hides the badge.
                if ("1".equals(groupEntity.getRole())) {
                    holderGp.groupsTypeIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_group_qunzhu));
                    holderGp.groupsTypeIcon.setVisibility(View.VISIBLE);
                } else if ("2".equals(groupEntity.getRole())) {
                    holderGp.groupsTypeIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_group_admin));
                    holderGp.groupsTypeIcon.setVisibility(View.VISIBLE);
                } else {
                    holderGp.groupsTypeIcon.setVisibility(View.GONE);
                }
                if (clickListener != null) {
                    // The listener goes on the whole row, so a tap anywhere on it reports both the
                    // gid and the name.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onGroupClick(groupEntity.getGid(), groupEntity.getName());
                        }
                    });
                }
                break;
        }
        return convertView;
    }

    /**
     * Holders keep the findViewById results in the row's tag, so recycled rows skip the lookups.
     */
    class MessageViewHolder {
        View topMargin;
        TextView tvMessage;
        ImageView deleteMessage;
    }

    class InviteViewHolder {
        ImageView inviteIcon;
        TextView inviteTitle;
        TextView inviteGroupsName;
        TextView inviteAccept;
        View topLine;
        View bottomLine;
    }

    class GroupViewHolder {
        ImageView groupsIcon;
        TextView groupsName;
        TextView groupsDeclaration;
        ImageView groupsTypeIcon;
    }

    /**
     * Only invitation rows allow a right swipe, and a negative position always returns false.
     */
    public boolean getSwipeRightAble(int position) {
        if (position >= 0) {
            return groupsList.get(position) instanceof GroupsListInviteEntity;
        }
        else
            return false;
    }

    /**
     * Pass the swiped row's index to hide its accept button, or -1 to show every button again;
     * either way the list redraws.
     */
    public void setBoolean(int position) {
        slidePosition = position;
        notifyDataSetChanged();
    }

    private OnGroupsListClickListener clickListener;

    public void setOnGroupsListClickListener(OnGroupsListClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Implemented by the screen that hosts the list; it receives accept taps on invitations and
     * taps on group rows.
     */
    public interface OnGroupsListClickListener {
        void onAceptClick(String gid);

        void onGroupClick(String gid, String groupname);
    }
}
