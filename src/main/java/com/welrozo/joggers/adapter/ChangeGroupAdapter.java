/*
 * Shows group members in a ListView as a mix of section title rows and member rows, chosen per
 * entry by its type. Member rows show an avatar, nickname and check box. setUserData copies
 * entries into the adapter's own list and refreshes. Tapping a row that has a user sends that
 * user's uid and nickname to changeUserStatus on the OnUserIconClickListener. getSwipeRightAble
 * decides from the role given to setRole and the entry type whether a row may be swiped, and
 * getCheckUId reads back the first checked user.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.data.GroupsUserTypeEntity;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;
import com.welrozo.joggers.view.swipemenu.SwipeRightAble;

public class ChangeGroupAdapter extends BaseAdapter implements SwipeRightAble {
    private Context mContext;
    /**
     * The adapter's own list, filled by copying in setUserData. Later changes to the caller's list
     * don't affect it, but the entries themselves are shared.
     */
    private List<GroupsUserTypeEntity> userList;
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Role code set by setRole. While it is null or empty, no row can be swiped.
     */
    private String role;
    private boolean[] isCheckArr;

    public ChangeGroupAdapter(Context mContext) {
        this.mContext = mContext;
        userList = new ArrayList<>();
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * 设置用户集合
     *
     * @param userList 用户集合
     */
    public void setUserData(List<GroupsUserTypeEntity> userList) {
        // Clears and refills the same list instead of replacing it. A null input leaves the
        // adapter empty.
        this.userList.clear();
        if (userList != null) {
            this.userList.addAll(userList);
        }
        isCheckArr = new boolean[this.userList.size()];
        notifyDataSetChanged();
    }

    /**
     * Returns a new list holding the same entries, so callers can add or remove entries without
     * changing the adapter.
     */
    public List<GroupsUserTypeEntity> getUserData() {
        List<GroupsUserTypeEntity> list = new ArrayList<>();
        list.addAll(this.userList);
        return list;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int i) {
        return userList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Entries whose type is "title" become section headers. Every other type, including host
        // and admin, is a member row.
        return "title".equals(userList.get(position).getType()) ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of type constants. ListView then only hands back a convertView
        // inflated for the same type, which the tag casts below rely on.
        return 2;
    }

    private OnUserIconClickListener iconClickListener;

    public void setOnUserIconClickListener(OnUserIconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        TitleHolder titleHolder = null;

        int type = getItemViewType(position);

        if (convertView == null) {
            switch (type) {
                case TYPE_TITLE:
                    titleHolder = new TitleHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_groups_users_title,
                            parent, false);
                    titleHolder.titleText = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(titleHolder);
                    break;
                case TYPE_ITEM:
                    itemHolder = new ItemHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_change_groups_users,
                            parent, false);
                    itemHolder.userIcon = (ImageView) convertView.findViewById(R.id.groups_user_icon);
                    itemHolder.userName = (TextView) convertView.findViewById(R.id.groups_user_name);
                    itemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_friend);
                    convertView.setTag(itemHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TITLE:
                    titleHolder = (TitleHolder) convertView.getTag();
                    break;
                case TYPE_ITEM:
                    itemHolder = (ItemHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_TITLE:
                titleHolder.titleText.setText(userList.get(position).getValue());
                break;
            case TYPE_ITEM:
                // Member rows need a non-null user entity. The avatar loads as a circle with the
                // default head as placeholder.
                Glide.with(mContext).load(userList.get(position).getUserEntity().getHeader()).placeholder(R.drawable.icon_def_head).transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(itemHolder.userIcon);
                // The check box only mirrors the entry's isCheck flag. Nothing here writes the
                // flag back.
                itemHolder.checkBox.setChecked(userList.get(position).isCheck());
                itemHolder.userName.setText(userList.get(position).getUserEntity().getNickname());

                break;
        }

        // A listener is attached to every row. Entries without a user entity return early. The
        // listener is used without a null check, so setOnUserIconClickListener must be called
        // before a member row is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userList.get(position).getUserEntity() == null) {
                    return;
                }
                iconClickListener.changeUserStatus(userList.get(position).getUserEntity().getUid(), userList.get(position).getUserEntity().getNickname());
            }
        });

        return convertView;
    }

    /**
     * 获取选中用户的id
     *
     * @return 用户id
     */
    public String getCheckUId() {
        // Scans in list order and returns the uid of the first checked entry that has a user, so
        // at most one uid is reported. Returns an empty string when none is checked.
        if (userList != null) {
            for (int i = 0; i < userList.size(); i++) {
                if (userList.get(i).getUserEntity() != null && userList.get(i).isCheck()) {
                    return userList.get(i).getUserEntity().getUid();
                }
            }
        }
        return "";
    }

    class ItemHolder {
        ImageView userIcon;
        TextView userName;
        CheckBox checkBox;
    }

    class TitleHolder {
        TextView titleText;
    }

    /**
     * 某个成员是否可以被滑动
     */
    public boolean getSwipeRightAble(int position) {
        // Rules are checked in this order: an empty role, title rows and host rows never swipe;
        // role "0" never swipes; role "1" always does; role "2" swipes everything except admin
        // rows; any other role falls through to true. For example, role "2" with an "admin" entry
        // gives false, and with an ordinary member gives true.
        if (TextUtils.isEmpty(role)
                || "title".equals(userList.get(position).getType())
                || "host".equals(userList.get(position).getType())) {
            return false;
        } else if ("0".equals(role)) {
            return false;
        } else if ("1".equals(role)) {
            return true;
        } else if ("2".equals(role)) {
            if ("admin".equals(userList.get(position).getType())) {
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    public interface OnUserIconClickListener {
        public void changeUserStatus(String target_uid, String target_nickname);
        public void onUserIconClick(String uid);
    }
}
