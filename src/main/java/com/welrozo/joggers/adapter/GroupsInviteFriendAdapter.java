/*
 * Lists friends or group users with a checkbox each for choosing people to invite. The type given
 * to the constructor decides the list: 0 and 2 use friendsList, 1 uses userList. tagArray holds
 * the uids to show as checked, and notifyCheckBox replaces it to redraw the marks. Checkbox
 * changes go to the listener as a row position plus the checked flag.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.data.GroupsUserEntitiy;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class GroupsInviteFriendAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Chooses the data source: 0 or 2 selects friendsList, 1 selects userList. getView fills rows
	 * only for these three values.
	 */
	private int intent_type = 0;
	private OnCheckeChangedListener mListener;
	private List<GroupsUserEntitiy> userList;
	private List<FriendsListEntity> friendsList;
	/**
	 * Uids, as strings, of the entries that should appear checked; it is set by setData4User,
	 * setData4Friend or notifyCheckBox.
	 */
	private List<String> tagArray;

	public GroupsInviteFriendAdapter(Context context, OnCheckeChangedListener listener, int type) {
		mContext = context;
		mListener = listener;
		intent_type = type;
		userList = new ArrayList<>();
		friendsList = new ArrayList<>();
	}

	/**
	 * A null list is ignored, which leaves the previous users and tags in place and skips the
	 * redraw.
	 */
	public void setData4User(List<GroupsUserEntitiy> userList1, List<String> tagArrayList) {
		if (userList1 != null) {
			userList = userList1;
			tagArray = tagArrayList;
			notifyDataSetChanged();
		}
	}

	public void setData4Friend(List<FriendsListEntity> friendsList1, List<String> tagArrayList) {
		if (friendsList1 != null) {
			friendsList = friendsList1;
			tagArray = tagArrayList;
			notifyDataSetChanged();
		}
	}

	/**
	 * Swaps only the checked-uid list and rebinds every visible row, so checkbox states follow the
	 * new tags.
	 */
	public void notifyCheckBox(List<String> tagArrayList) {
		tagArray = tagArrayList;
		notifyDataSetChanged();
	}

	public List<GroupsUserEntitiy> getData4User() {
		return userList;
	}

	public List<FriendsListEntity> getData4Friend() {
		return friendsList;
	}

	@Override
	public int getCount() {
		// For type 0 or 2 the count comes from friendsList; for any other type it comes from
		// userList.
		return (intent_type == 0 || intent_type == 2) ? friendsList.size() : userList.size();
	}

	@Override
	public Object getItem(int position) {
		return (intent_type == 0 || intent_type == 2) ? friendsList.get(position) : userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InviteFriendHolder holder;
		if (convertView == null) {
			holder = new InviteFriendHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_groups_invite_friend, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_friend);
			holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.user_name);
			convertView.setTag(holder);
		} else {
			holder = (InviteFriendHolder) convertView.getTag();
		}

		// Removes the old listener before setChecked runs. Otherwise, changing the checkbox on a
		// recycled row would fire onChange for the position that row showed before.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (intent_type == 0 || intent_type == 2) {
			FriendsListEntity entity = friendsList.get(position);
			if (entity != null) {
				Glide.with(mContext).load(entity.header).placeholder(R.drawable.icon_def_head)
						.transform(new GlideCircleTransform(mContext)).into(holder.userIcon);
				holder.nameText.setText(entity.nickname);
				// The friend uid is converted with String.valueOf so it can be compared against
				// the string tags.
				if (tagArray.contains(String.valueOf(entity.uid))) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}
		} else if (intent_type == 1) {
			GroupsUserEntitiy entitiy = userList.get(position);
			if (entitiy != null) {
				Glide.with(mContext).load(entitiy.getHeader()).placeholder(R.drawable.icon_def_head)
						.transform(new GlideCircleTransform(mContext)).into(holder.userIcon);
				holder.nameText.setText(entitiy.getNickname());
				// The user uid from getUid is passed to contains directly.
				if (tagArray.contains(entitiy.getUid())) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}
		}

		// A new listener is attached after the state is set, capturing this row's position, so
		// only user taps reach onChange.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mListener.onChange(position, isChecked);
			}
		});

		return convertView;
	}

	/**
	 * Receives the adapter position and the new checked state of the checkbox that changed.
	 */
	public interface OnCheckeChangedListener {
		public void onChange(int position, boolean check);
	}

	/**
	 * Per-row cache of the checkbox, avatar and name views, stored in the row's tag.
	 */
	class InviteFriendHolder {
		CheckBox checkBox;
		ImageView userIcon;
		TextView nameText;
	}
}
