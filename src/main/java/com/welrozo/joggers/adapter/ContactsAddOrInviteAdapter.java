/*
 * Feeds a sectioned contacts list where each group title in mGroups pairs with the entry list at
 * the same index in mChilds, so the two lists must stay the same length. A group whose title
 * equals the literal "添加好友" shows registered contacts with an add button; every other group shows
 * contacts with an invite button. setData swaps both lists without refreshing, while deleteItem
 * edits them in place and then calls notifyDataSetChanged. Clicks on rows and headers are
 * forwarded to the OnContactsOperateClickListener given to setContactsOperateListener.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.welrozo.joggers.newview2.SectionedBaseAdapter;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.InvitePhoneEntity;
import com.jalrabex.data.RegisterPhoneEntity;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ContactsAddOrInviteAdapter extends SectionedBaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater = null;
    private List<String> mGroups = new ArrayList<String>();
    /**
     * Holds RegisterPhoneEntity objects in the "添加好友" group and InvitePhoneEntity objects in other
     * groups; getItemView casts by group title, so an entry of the other type throws
     * ClassCastException.
     */
    private LinkedList<LinkedList<Object>> mChilds = new LinkedList<LinkedList<Object>>();
    private OnContactsOperateClickListener operateClickListener;

    public ContactsAddOrInviteAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the caller's lists themselves, so later removals by deleteItem show up in them;
     * nothing is refreshed here, so the caller must call notifyDataSetChanged.
     */
    public void setData(List<String> groups, LinkedList<LinkedList<Object>> childs) {
        mGroups = groups;
        mChilds = childs;
    }

    @Override
    public Object getItem(int section, int position) {
        return mChilds.get(section).get(position);
    }


    @Override
    public long getItemId(int section, int position) {
        // The id is the position inside the section, so rows in different sections can share an
        // id.
        return position;
    }

    @Override
    public int getSectionCount() {
        // A null group list counts as zero sections; getCountForSection has no such guard for
        // mChilds.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getCountForSection(int section) {
        return mChilds.get(section).size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        // Logs the section, position and group title each time a row is bound.
        SchemeLog.e("QQ", "position:" + position + "  section:" + section + " " + mGroups.get(section));
        View view = null;
        // Empty or out-of-range data yields a null row instead of an inflated view.
        if (mChilds.size() == 0) {
            return null;
        } else if (mChilds.get(section).size() == 0) {
            return null;
        } else if (mChilds.size() <= section) {
            return null;
        } else if (mChilds.get(section).size() <= position) {
            return null;
        } else {
            // A new row is inflated on every call and convertView is not reused; the layout
            // depends on the group title.
            if (mGroups.get(section).equals("添加好友")) {
                view = mLayoutInflater.inflate(R.layout.item_contacts_add, parent, false);
                ImageView contactsHeader = (ImageView) view.findViewById(R.id.addcontacts_icon);
                TextView contactsName = (TextView) view.findViewById(R.id.addcontacts_name);
                TextView contactsNickname = (TextView) view.findViewById(R.id.addcontacts_nickname);
                TextView contactsMileage = (TextView) view.findViewById(R.id.addcontacts_lichen);
                TextView contactsButton = (TextView) view.findViewById(R.id.addcontacts_add);
                RegisterPhoneEntity registerPhoneEntity = (RegisterPhoneEntity) mChilds.get(section).get(position);
                Glide.with(mContext).load(registerPhoneEntity.header).placeholder(R.drawable.icon_def_head)
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(contactsHeader);
                contactsName.setText("通讯录:" + registerPhoneEntity.name);
                contactsNickname.setText(registerPhoneEntity.nickname);
                contactsMileage.setText("总里程:" + registerPhoneEntity.total_mileage + "km");
                // A sent request shows a grey label on a transparent background (colour 0) and
                // gets no click listener, so tapping it does nothing.
                if (registerPhoneEntity.isSend) {
                    contactsButton.setText("等待验证");
                    contactsButton.setBackgroundColor(0);
                    contactsButton.setTextColor(Color.parseColor("#adadb3"));
                } else {
                    contactsButton.setText("添加");
                    contactsButton.setTextColor(Color.parseColor("#3bb7d9"));
                    contactsButton.setBackgroundResource(R.drawable.btn_contacts);
                    contactsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (operateClickListener != null) {
                                // Only section and position are passed; the caller fetches the
                                // RegisterPhoneEntity itself, for example through getItem.
                                operateClickListener.addContactClick(section, position, v);
                            }
                        }
                    });
                }
            } else {
                view = mLayoutInflater.inflate(R.layout.item_contacts_invite, parent, false);
                TextView contactsName = (TextView) view.findViewById(R.id.addcontacts_invitename);
                TextView contactsInvite = (TextView) view.findViewById(R.id.addcontacts_inviteinvite);
                InvitePhoneEntity invitePhoneEntity = (InvitePhoneEntity) mChilds.get(section).get(position);
                contactsName.setText(invitePhoneEntity.name);
                contactsInvite.setTextColor(Color.parseColor("#3bb7d9"));
                contactsInvite.setBackgroundResource(R.drawable.btn_contacts);
                contactsInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (operateClickListener != null) {
                            // The entity is read from mChilds when the click happens, using the
                            // section and position captured when the row was bound.
                            operateClickListener.inviteClick(section, (InvitePhoneEntity) mChilds.get(section).get(position), v);
                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * 外部调用刷新列表
     *
     * @param section
     * @param position
     */
    public void deleteItem(int section, int position) {
        // With several entries only the one at position is removed. With exactly one, the entry is
        // removed and the whole section is dropped from both lists, keeping them parallel. For
        // example, deleting the only entry of section 1 removes index 1 from mChilds and mGroups,
        // and later sections shift down by one. A section that is already empty is left as it is.
        if (mChilds.get(section).size() > 1) {
            mChilds.get(section).remove(position);
        } else if (mChilds.get(section).size() == 1) {
            mChilds.get(section).remove(position);
            mChilds.remove(section);
            mGroups.remove(section);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Header views are recycled, and the GroupViewHolder in the tag avoids repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_contacts_group, parent, false);
            holder = new GroupViewHolder();
            holder.groupText = (TextView) convertView.findViewById(R.id.group_text);
            holder.addAllButton = (TextView) convertView.findViewById(R.id.group_addcontacts);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // INVISIBLE hides the add-all button but keeps its space, so the header layout looks the
        // same in both groups.
        if (mGroups.get(section).equals("添加好友")) {
            holder.groupText.setText("添加好友");
            holder.addAllButton.setVisibility(View.VISIBLE);
        } else {
            holder.groupText.setText("邀请好友");
            holder.addAllButton.setVisibility(View.INVISIBLE);
        }

        // The listener is attached on every bind, including invite headers, where the button is
        // invisible and cannot be tapped.
        holder.addAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateClickListener != null) {
                    operateClickListener.addAllClick();
                }
            }
        });

        return convertView;
    }

    private static class GroupViewHolder {
        TextView groupText, addAllButton;
    }

    public void setContactsOperateListener(OnContactsOperateClickListener operateContactsClickListener) {
        operateClickListener = operateContactsClickListener;
    }

    public interface OnContactsOperateClickListener {

        void addAllClick();

        void addContactClick(int section, int position, View view);

        void inviteClick(int section, InvitePhoneEntity data, View view);
    }
}
