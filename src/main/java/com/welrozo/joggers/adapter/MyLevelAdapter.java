/*
 * Shows a list of level entries, each row holding a day, a weekday, a description and a level icon
 * that MapMarkerHelper picks from the entry's level. setMYData stores the given LinkedList by
 * reference and redraws; until it is called, the count is zero.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.untils.MapMarkerHelper;
import com.jalrabex.data.UserLevelItemEntity;

import java.util.LinkedList;

public class MyLevelAdapter extends BaseAdapter {

	private Context mcontext;
	private LinkedList<UserLevelItemEntity> myEntities;

	public MyLevelAdapter(Context context) {

		mcontext = context;
	}

	public void setMYData(LinkedList<UserLevelItemEntity> levelItemEntities) {
		// The list is kept rather than copied, so later changes by the caller show on the next
		// redraw.
		myEntities = levelItemEntities;
		notifyDataSetChanged();

	}
	@Override
	public int getCount() {
		return myEntities == null ? 0 : myEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LevelViewHolder holder;
		if (convertView == null) {

			holder = new LevelViewHolder();
			convertView = initCommentView(holder);
		} else {
			Object tag = convertView.getTag();
			// A recycled view whose tag is not a LevelViewHolder is not reused; a fresh row is
			// inflated instead of casting the tag.
			if (tag instanceof LevelViewHolder) {
				holder = (LevelViewHolder) tag;
			} else {
				holder = new LevelViewHolder();
				convertView = initCommentView(holder);
			}
		}
		// dayText takes the entry's date and dateText takes its week, crossed relative to the
		// field names.
		holder.dayText.setText(myEntities.get(position).date);//日期number
		holder.dateText.setText(myEntities.get(position).week);//星期week
		holder.descriptionText.setText(myEntities.get(position).description);//描述
		holder.levelIcon.setBackgroundResource(MapMarkerHelper.getLevelIcon(myEntities.get(position).level));
		
		return convertView;
	}

	private View initCommentView(LevelViewHolder holder) {
		// Inflated with a null parent, so the XML root's layout params are not applied and the
		// list gives the row default ones.
		View convertView = LayoutInflater.from(mcontext).inflate(R.layout.layout_mylevelitem,
				null);
		holder.levelIcon = (ImageView) convertView.findViewById(R.id.leveitem_icon);
		holder.dayText = (TextView) convertView
				.findViewById(R.id.leveitem_day);
		holder.dateText = (TextView) convertView.findViewById(R.id.leveitem_date);
		holder.descriptionText = (TextView) convertView.findViewById(R.id.leveitem_text);
		convertView.setTag(holder);
		return convertView;
	}

	class LevelViewHolder {
		ImageView levelIcon;
		TextView dateText;
		TextView dayText;
		TextView descriptionText;
	}

}
