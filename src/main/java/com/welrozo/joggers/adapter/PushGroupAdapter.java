/*
 * Shows the user's groups, each with a round avatar, a name and a notification switch. Tapping a
 * switch flips the checked flag on that group's entity and redraws the list. That flag is the only
 * state behind the switch, so callers read the choices back from the entities they passed in.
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
import com.jalrabex.data.MyGroupsTypeEntity;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class PushGroupAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 before setData.
	 */
	private List<MyGroupsTypeEntity> mEntities = new ArrayList<MyGroupsTypeEntity>();

	public PushGroupAdapter(Context context) {
		super();
		this.mContext = context;
	}

	public void setData(List<MyGroupsTypeEntity> entities) {
		// Stored by reference with no refresh. Toggles write straight into the caller's entity
		// objects.
		this.mEntities = entities;
	}

	@Override
	public int getCount() {
		return mEntities.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupItemHolder holder = null;
		if (convertView == null) {
			// Passing the parent with false gives the parent's layout params without attaching the
			// view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_group_item, parent, false);
			holder = new GroupItemHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.group_head);
			holder.nameText = (TextView) convertView.findViewById(R.id.group_name);
			holder.notificationSwitch = (ImageView) convertView.findViewById(R.id.setting_notification);
			convertView.setTag(holder);
		} else {
			holder = (GroupItemHolder) convertView.getTag();
		}
		Glide.with(mContext)
				.load(mEntities.get(position).getMyGroupEntity().getHeader())
				.placeholder(R.drawable.group_image_nor)
				.transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
				.into(holder.headImage);
		holder.nameText.setText(mEntities.get(position).getMyGroupEntity().getName());
		// The switch image follows the entity's checked flag each time the row is bound.
		if (mEntities.get(position).isChecked()) {
			holder.notificationSwitch.setBackgroundResource(R.drawable.set_btn_switchon);
		} else {
			holder.notificationSwitch.setBackgroundResource(R.drawable.set_btn_switchoff);
		}
		// A new listener is made on each bind, so a recycled view toggles the group now at its
		// position.
		CheckClickListener checkClickListener = new CheckClickListener(position);
		holder.notificationSwitch.setOnClickListener(checkClickListener);
		return convertView;
	}

	static class GroupItemHolder {
		ImageView headImage;
		TextView nameText;
		ImageView notificationSwitch;
	}

	class CheckClickListener implements View.OnClickListener {
		int position;

		public CheckClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Flips the flag in place, then the refresh redraws the switch image from it.
			mEntities.get(position).setChecked(!mEntities.get(position).isChecked());
			notifyDataSetChanged();
		}
	}
}
