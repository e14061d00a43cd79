/*
 * Shows a ranked list of GroupTRank entries, reusing each inflated row through a ForceItemHolder
 * kept in the row's tag. setData swaps in the backing list and asks the view to redraw. getView
 * then picks one of two avatar frames by position: the first three rows get medal backgrounds, and
 * the rest get a plain numbered badge. A tap on either avatar passes the entry's uid as a string
 * to the listener set through setOnFIconClickListener.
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
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.GroupTRank;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.TimeUtil;

import java.util.LinkedList;

public class GroupsForceAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backing list, replaced as a whole by setData; getView and the click listeners read it by
	 * position.
	 */
	private LinkedList<GroupTRank> TList;
	private OnFIconClickListener clickListener;

	public GroupsForceAdapter(Context context) {
		mContext = context;
		TList = new LinkedList<GroupTRank>();
	}

	/**
	 * Keeps the caller's list by reference rather than copying it, then triggers a rebind; a null
	 * list makes getCount report zero rows.
	 */
	public void setData(LinkedList<GroupTRank> list) {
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
		ForceItemHolder holder;
		// Inflates a new row and caches its child lookups once; a recycled row brings back the
		// holder from its tag. Every branch below must therefore reset any state that a previous
		// position left on the row.
		if (convertView == null) {
			holder = new ForceItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_force_itemtwo, null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.img_user_head);
			holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.group_framelayout);
			holder.headImageOne = (ImageView) convertView.findViewById(R.id.img_user_head_one);
			holder.frameLayoutOne = (FrameLayout) convertView.findViewById(R.id.group_framelayout_one);
			holder.numberText = (TextView) convertView.findViewById(R.id.group_number);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.group_nickname);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.group_usericon);
			holder.mileageText = (TextView) convertView.findViewById(R.id.group_mileage);
			holder.percentText = (TextView) convertView.findViewById(R.id.group_percent);
			convertView.setTag(holder);
		} else {
			holder = (ForceItemHolder) convertView.getTag();
		}
		// Rows 0 to 2 use the medal frame and headImage. The rank text is cleared because a
		// recycled lower row may still show a number, and the badge drawable stands in for it.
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
			// Rows from index 3 on switch to the second frame and show a 1-based rank: position 3
			// prints "4". The avatar goes into headImageOne because headImage's frame is hidden
			// here.
			holder.frameLayout.setVisibility(View.GONE);
			holder.frameLayoutOne.setVisibility(View.VISIBLE);
			holder.numberText.setBackgroundResource(R.color.white);
			holder.numberText.setText("" + (position + 1));
			Glide.with(mContext).load(TList.get(position).getHeader()).placeholder(R.drawable.icon_def_head)
					.transform(new GlideCircleTransform(mContext)).into(holder.headImageOne);
		}
		// Both avatars get a fresh listener on every bind, each capturing this call's final
		// position, so a recycled row reports the uid of the entry it now shows. Concatenating
		// with an empty string turns the uid into text.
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
		// The fields from here on are filled the same way for every position.
		holder.nicknameText.setText(TList.get(position).getNickname());
		// centerLevel turns the entry's level into a drawable resource id, which is used as the
		// icon's background.
		holder.levelIcon.setBackgroundResource(HuRunUtils.centerLevel(TList.get(position).getLevel()));
		SchemeLog.debug("data", "getLevel=" + TList.get(position).getLevel());
		holder.mileageText.setText("里程：  " + TList.get(position).getMileage() + "km");
		// The target rate is formatted by TimeUtil.getPercentage before being appended to the
		// label.
		holder.percentText.setText("目标完成： " + TimeUtil.getPercentage(TList.get(position).getTargetRate()));
		return convertView;
	}

	public void setOnFIconClickListener(OnFIconClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Callback for avatar taps; it receives the tapped entry's uid as a string.
	 */
	public interface OnFIconClickListener {
		public void onIconClick(String uid);
	}

	/**
	 * Per-row cache of child views, kept in the row's tag so findViewById runs only when a row is
	 * first inflated.
	 */
	class ForceItemHolder {
		ImageView headImage;
		FrameLayout frameLayout;
		ImageView headImageOne;
		FrameLayout frameLayoutOne;
		TextView numberText;
		TextView nicknameText;
		ImageView levelIcon;
		TextView mileageText;
		TextView percentText;
	}
}
