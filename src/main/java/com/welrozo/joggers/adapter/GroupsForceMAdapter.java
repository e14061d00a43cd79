/*
 * Shows a ranked list of GroupMRankinfo entries with a total mileage label and no target rate.
 * Rows are recycled through a ForceMItemHolder kept in each row's tag. setData swaps in the
 * backing list and triggers a redraw, and getView picks the medal frame for the first three
 * positions and a numbered frame for the rest. Avatar taps pass the entry's uid as a string to the
 * listener set through setOnIconClickListener.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.domain.GroupMRankinfo;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;

import java.util.LinkedList;

public class GroupsForceMAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backing list, set by reference in setData and read by position in getView and the click
	 * handlers.
	 */
	private LinkedList<GroupMRankinfo> TList;
	private OnIconClickListener clickListener;

	public GroupsForceMAdapter(Context context) {
		mContext = context;
		TList = new LinkedList<GroupMRankinfo>();
	}

	/**
	 * Takes the caller's list without copying it and notifies the view; a null list yields zero
	 * rows through getCount.
	 */
	public void setData(LinkedList<GroupMRankinfo> list) {
		this.TList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return TList == null ? 0 : TList.size();
	}

	@Override
	public Object getItem(int position) {
		return TList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ForceMItemHolder holder;
		// A new row is inflated from layout_force_itemone and its child lookups are cached. A
		// recycled row reuses the holder from its tag, so the branches below reset the visibility
		// and backgrounds a previous position set.
		if (convertView == null) {
			holder = new ForceMItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_force_itemone, null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.img_user_head);
			holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.group_framelayout);
			holder.headImageOne = (ImageView) convertView.findViewById(R.id.img_user_head_one);
			holder.frameLayoutOne = (FrameLayout) convertView.findViewById(R.id.group_framelayout_one);
			holder.numberText = (TextView) convertView.findViewById(R.id.group_number);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.group_nickname);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.group_usericon);
			holder.mileageText = (TextView) convertView.findViewById(R.id.group_mileage);
			convertView.setTag(holder);
		} else {
			holder = (ForceMItemHolder) convertView.getTag();
		}
		// Positions 0 to 2 show the champion, second and third medal frames in headImage. Any
		// number left by a recycled row is cleared, since the badge drawable replaces it.
		if (position == 0) {
			holder.numberText.setText("");
			holder.frameLayout.setVisibility(View.VISIBLE);
			holder.frameLayoutOne.setVisibility(View.GONE);
			holder.frameLayout.setBackgroundResource(R.drawable.capability_list_champion);
			holder.numberText.setBackgroundResource(R.drawable.ic_capability_list_one);
			Glide.with(mContext).load(TList.get(position).getHeader()).placeholder(R.drawable.icon_def_head)
					.transform(new GlideCircleTransform(mContext)).into(holder.headImage);
		} else if (position == 1) {
			holder.numberText.setText("");
			holder.frameLayout.setVisibility(View.VISIBLE);
			holder.frameLayoutOne.setVisibility(View.GONE);
			holder.frameLayout.setBackgroundResource(R.drawable.capability_list_second);
			holder.numberText.setBackgroundResource(R.drawable.ic_capability_list_two);
			Glide.with(mContext).load(TList.get(position).getHeader()).placeholder(R.drawable.icon_def_head)
					.transform(new GlideCircleTransform(mContext)).into(holder.headImage);
		} else if (position == 2) {
			holder.numberText.setText("");
			holder.frameLayout.setVisibility(View.VISIBLE);
			holder.frameLayoutOne.setVisibility(View.GONE);
			holder.frameLayout.setBackgroundResource(R.drawable.capability_list_third);
			holder.numberText.setBackgroundResource(R.drawable.ic_capability_list_three);
			Glide.with(mContext).load(TList.get(position).getHeader()).placeholder(R.drawable.icon_def_head)
					.transform(new GlideCircleTransform(mContext)).into(holder.headImage);
		} else {
			// From index 3 on, the medal frame is hidden and its background set to white. The
			// second frame shows a 1-based rank, so position 4 prints "5", and the avatar loads
			// into headImageOne.
			holder.frameLayout.setVisibility(View.GONE);
			holder.frameLayoutOne.setVisibility(View.VISIBLE);
			holder.frameLayout.setBackgroundResource(R.color.white);
			holder.numberText.setBackgroundResource(R.color.white);
			holder.numberText.setText("" + (position + 1));
			Glide.with(mContext).load(TList.get(position).getHeader()).placeholder(R.drawable.icon_def_head)
					.transform(new GlideCircleTransform(mContext)).into(holder.headImageOne);
		}
		// Listeners are reattached on every bind with this call's position captured, so a recycled
		// row reports the entry it currently shows. Setting them on both avatars covers whichever
		// frame is visible.
		holder.headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onIconClick(TList.get(position).getUid() + "");
			}
		});
		holder.headImageOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onIconClick(TList.get(position).getUid() + "");
			}
		});
		// Nickname, level icon and mileage are filled the same way for all positions.
		holder.nicknameText.setText(TList.get(position).getNickname());
		// centerLevel maps the level to a drawable resource id that becomes the icon background.
		holder.levelIcon.setBackgroundResource(HuRunUtils.centerLevel(TList.get(position).getLevel()));
		holder.mileageText.setText("总里程：  " + TList.get(position).getMileage() + "km");
		return convertView;
	}

	public void setOnIconClickListener(OnIconClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Receives the uid of the entry whose avatar was tapped, as text.
	 */
	public interface OnIconClickListener {
		public void onIconClick(String uid);
	}

	/**
	 * Holds the row's child views so lookups run only on first inflation.
	 */
	class ForceMItemHolder {
		ImageView headImage;
		FrameLayout frameLayout;
		ImageView headImageOne;
		FrameLayout frameLayoutOne;
		TextView numberText;
		TextView nicknameText;
		ImageView levelIcon;
		TextView mileageText;
	}
}
