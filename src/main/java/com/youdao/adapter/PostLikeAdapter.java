/*
 * Shows the users who liked a post, one row per PostLikeEntity with a nickname, mileage, a rate
 * value, a level badge, a round avatar and a gender icon. setData stores the caller's list, and
 * getView reads rows straight from it. Tapping an avatar passes that row's uid and the context to
 * HuRunUtils.toOtherCenter. The pinned-header methods report no headers, so a PinnedHeaderListView
 * shows the rows as one flat section.
 */
package com.youdao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.PostLikeEntity;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.view.PinnedHeaderListView;
import com.youdao.R;

import java.util.LinkedList;

public class PostLikeAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {
	private Context context;
	LinkedList<PostLikeEntity> mPostLikeEntity;
	public PostLikeAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * Stores a reference to the caller's list, not a copy; passing null leaves the list empty.
	 */
	public void setData(LinkedList<PostLikeEntity> mPostLikeEntity){
		this.mPostLikeEntity = new LinkedList<PostLikeEntity>();
		this.mPostLikeEntity = mPostLikeEntity;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mPostLikeEntity == null ? 0 : mPostLikeEntity.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return no data, so callers read entries from the list they gave to
		// setData.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FullContentView holder;
		if (convertView == null) {
			holder = new FullContentView();
			convertView = initFullNews(holder);
		}else {
			holder = (FullContentView) convertView.getTag();
		}

		holder.txt_nick.setText(mPostLikeEntity.get(position).nickname);
		// The distance is the mileage with "km" appended, so a mileage of 12 shows as "12km".
		holder.txt_distance.setText(mPostLikeEntity.get(position).total_mileage+"km");
		// Joining the value to an empty string hands setText text; an int passed on its own would
		// be taken as a string resource id.
		holder.txt_user_number.setText(""+mPostLikeEntity.get(position).total_rate);
		SchemeLog.info("等级", ""+ mPostLikeEntity.get(position).level);
		// The badge is the drawable resource that HuRunUtils.centerLevel returns for the row's
		// level.
		holder.img_level.setBackgroundResource(HuRunUtils.centerLevel(mPostLikeEntity.get(position).level));
		Glide.with(context).load(mPostLikeEntity.get(position).header).placeholder( R.drawable.icon_def_head).transform(new GlideCircleTransform(context)).into(holder.img_user_head);
		// Gender 1 picks the boy drawable; every other value, 0 included, picks the girl drawable.
		holder.img_def_head.setBackgroundResource(mPostLikeEntity.get(position).gender == 1 ? R.drawable.boy : R.drawable.girl);
		// The listener is replaced on every bind, so the captured position refers to the entity
		// this recycled row now shows.
		holder.img_user_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HuRunUtils.toOtherCenter(mPostLikeEntity.get(position).uid,context);
			}
		});
		return convertView;
	}

	class FullContentView {
		TextView txt_nick;
		TextView txt_distance;
		ImageView img_user_head;
		ImageView img_level;
		ImageView img_def_head;
		TextView txt_user_number;
	}

	private View initFullNews(FullContentView holder){
		View convertView = LayoutInflater.from(context).inflate(R.layout.listitem_post_like, null);
		holder.img_def_head = (ImageView) convertView.findViewById(R.id.img_def_head);
		holder.txt_user_number = (TextView) convertView.findViewById(R.id.run_number);
		holder.img_level = (ImageView) convertView.findViewById(R.id.level_icon);
		holder.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
		holder.img_user_head = (ImageView) convertView.findViewById(R.id.img_user_head);
		holder.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public boolean isSectionHeader(int position) {
		// No position is a header and every position maps to section 0.
		return false;
	}

	@Override
	public int getSectionForPosition(int section) {
		return 0;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		return null;
	}
}
