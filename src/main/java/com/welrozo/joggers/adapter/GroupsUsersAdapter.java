/*
 * Adapts a flat list of group-member entries for a ListView that has two row layouts: a plain
 * title row, and a member row with an avatar, gender icon, name, mileage, run count, a "me" marker
 * and a medal. Callers replace the list with setUserData, and the list's "type" field decides the
 * layout of each row. Avatar taps are passed to an optional OnUserIconClickListener as the
 * member's uid. getSwipeRightAble combines the role set through setRole with each row's type to
 * decide whether a row may be swiped.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.data.GroupsUserTypeEntity;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.util.ArrayList;
import java.util.List;
import com.welrozo.joggers.view.swipemenu.SwipeRightAble;

public class GroupsUsersAdapter extends BaseAdapter implements SwipeRightAble {

    /**
     * Internal copy of the caller's data. It is only replaced through setUserData and only handed
     * out as a copy by getUserData.
     */
    private List<GroupsUserTypeEntity> userList;
    private Context mContext;
    /**
     * Role string compared against "0", "1" and "2" in getSwipeRightAble. It stays null until
     * setRole is called, and while null or empty no row can be swiped.
     */
    private String role;

    /**
     * Returned by getItemViewType. The values must stay within 0 to getViewTypeCount()-1, which is
     * 0 and 1 here.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    public void setRole(String role) {
        this.role = role;
    }

    public GroupsUsersAdapter(Context mContext) {
        this.mContext = mContext;
        userList = new ArrayList<>();

    }

    /**
     * Clears before copying, so a null argument leaves the adapter empty instead of keeping old
     * rows.
     */
    public void setUserData(List<GroupsUserTypeEntity> dList) {
        userList.clear();
        if (dList != null) {
            userList.addAll(dList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list, so callers can reorder or filter it without changing what the adapter
     * shows.
     */
    public List<GroupsUserTypeEntity> getUserData() {
        List<GroupsUserTypeEntity> dList = new ArrayList<>();
        dList.addAll(userList);
        return dList;
    }

    private OnUserIconClickListener iconClickListener;

    public void setOnUserIconClickListener(OnUserIconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only entries whose type is exactly "title" get the title layout, and every other type,
        // including null, is drawn as a member row.
        return "title".equals(userList.get(position).getType()) ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two TYPE_ constants so that ListView only recycles a view into a row of
        // the same type, which keeps the tag casts in getView valid.
        return 2;
    }

    /**
     * Builds or reuses a row view and fills it from the entry at this position. A new view stores
     * its holder in the view's tag, and a recycled view returns that holder. The tag cast is safe
     * only because recycling is kept per view type.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        UserViewHolder holder = null;
        TitleViewHolder titleViewHolder = null;
        int type = getItemViewType(position);
        if (view == null) {
            switch (type) {
                case TYPE_TITLE:
                    titleViewHolder = new TitleViewHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_groups_users_title, viewGroup, false);
                    titleViewHolder.titleText = (TextView) view.findViewById(R.id.title);
                    view.setTag(titleViewHolder);
                    break;
                case TYPE_ITEM:
                    holder = new UserViewHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_groups_users, viewGroup, false);
                    holder.iconView = (ImageView) view.findViewById(R.id.groups_user_icon);
                    holder.sexIconView = (ImageView) view.findViewById(R.id.groups_user_icon_sex);
                    holder.nameText = (TextView) view.findViewById(R.id.groups_user_name);
                    holder.mileageText = (TextView) view.findViewById(R.id.groups_user_mileage);
                    holder.timesText = (TextView) view.findViewById(R.id.groups_user_times);
                    holder.meIconView = (ImageView) view.findViewById(R.id.icon_me);
                    holder.medalView = (ImageView) view.findViewById(R.id.groups_user_medal);
                    view.setTag(holder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TITLE:
                    titleViewHolder = (TitleViewHolder) view.getTag();
                    break;
                case TYPE_ITEM:
                    holder = (UserViewHolder) view.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_TITLE:
                titleViewHolder.titleText.setText(userList.get(position).getValue());
                break;
            case TYPE_ITEM:
                // Loads the header image through Glide with a circular transform, and shows the
                // default head drawable until it arrives.
                Glide.with(mContext).load(userList.get(position).getUserEntity().getHeader()).placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(mContext)).into(holder.iconView);
                // A new listener is set on every bind, so a recycled row always reports the uid of
                // the position it currently shows and not an older one.
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iconClickListener != null) {
                            iconClickListener.onUserIconClick(userList.get(position).getUserEntity().getUid());
                        }
                    }
                });

                // Gender "1" shows the boy icon, and any other value, including null, shows the
                // girl icon.
                if ("1".equals(userList.get(position).getUserEntity().getGender())) {
                    holder.sexIconView.setImageResource(R.drawable.boy);
                } else {
                    holder.sexIconView.setImageResource(R.drawable.girl);
                }
                holder.nameText.setText(userList.get(position).getUserEntity().getNickname());
                // The label text is followed by the raw total_mileage value and "km", with no
                // number formatting applied.
                holder.mileageText.setText("总里程：" + userList.get(position).getUserEntity().getTotal_mileage() + "km");
                holder.timesText.setText("次数：" + userList.get(position).getUserEntity().getTotal_rate());

                // The "me" icon appears only on the row whose uid matches the uid stored in shared
                // preferences.
                if (userList.get(position).getUserEntity().getUid().equals(MySharedPreferencesMgr.getString("uid", ""))) {
                    holder.meIconView.setVisibility(View.VISIBLE);
                } else {
                    holder.meIconView.setVisibility(View.GONE);
                }

                // The level is parsed as an int and mapped by HuRunUtils.centerLevel to a drawable
                // resource id for the medal.
                holder.medalView.setImageResource(HuRunUtils.centerLevel(Integer.parseInt(userList.get(position).getUserEntity().getLevel())));
                break;
        }

        return view;
    }

    public interface OnUserIconClickListener {
        void onUserIconClick(String uid);
    }

    /**
     * Decides per row whether swiping is allowed. Title and host rows, or an empty role, always
     * give false. Otherwise role "0" gives false and role "1" gives true. Role "2" gives false
     * only on "admin" rows. For example, role "2" on a row of type "member" falls through to true,
     * and so does any role other than "0", "1" or "2".
     */
    public boolean getSwipeRightAble(int position) {
        if (TextUtils.isEmpty(role) || "title".equals(userList.get(position).getType()) || "host".equals(userList.get(position).getType())) {
            return false;
        }
        if ("0".equals(role)) {
            return false;
        } else if ("1".equals(role)) {
            return true;
        } else if ("2".equals(role) && "admin".equals(userList.get(position).getType())) {
            return false;
        }
        return true;
    }

    /**
     * Holds the member-row views found once at inflation, so rebinding does not search the layout
     * again.
     */
    class UserViewHolder {
        ImageView iconView;
        ImageView sexIconView;
        TextView nameText;
        TextView mileageText;
        TextView timesText;
        ImageView meIconView;
        ImageView medalView;
    }

    class TitleViewHolder {
        TextView titleText;
    }
}
