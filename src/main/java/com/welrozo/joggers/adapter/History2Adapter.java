/*
 * Feeds a sectioned history list in which each section header is a string from mGroups and the
 * rows under it are the HistoryEntity list at the same index in mChilds. Each row is a SlideView
 * holding a RunData2Item that shows one run's figures. Tapping the row's holder layout reports the
 * section and row to an OnDeleteItemListener, and deleteItem then removes the entry while keeping
 * both lists aligned. Taps inside RunData2Item are relayed to an optional ImageClickListener.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.newview.SlideView;
import com.welrozo.joggers.newview2.SectionedBaseAdapter;
import com.welrozo.joggers.running.ui.activity.HistoryActivity;
import com.welrozo.joggers.view.RunData2Item;
import com.jalrabex.common.AppLog;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

public class History2Adapter extends SectionedBaseAdapter implements RunData2Item.ImageItemClick {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Section titles. mGroups.get(i) always belongs with mChilds.get(i), so both lists must grow
	 * and shrink together.
	 */
	private List<String> mGroups = new ArrayList<String>();
	private List<List<HistoryEntity>> mChilds = new ArrayList<List<HistoryEntity>>();
	private OnDeleteItemListener mListener;
	/**
	 * Condensed bold font loaded once from assets and handed to every row's setData.
	 */
	private Typeface tf;

	public History2Adapter(Context context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/Helvetica Condensed Bold.ttf");
	}

	/**
	 * Replaces both lists with copies of the arguments. A null or empty argument leaves that list
	 * empty.
	 */
	public void setData(List<String> groups,
			List<List<HistoryEntity>> childs) {
		mGroups.clear();
		mChilds.clear();
		if (HuRunUtils.isNotEmpty(groups)) {
			mGroups.addAll(groups);
		}
		if (HuRunUtils.isNotEmpty(childs)) {
			mChilds.addAll(childs);
		}
		AppLog.e("dev", "mGroups.size():" + mGroups.size());

	}

	public Object getItem(int section, int position) {
		return mChilds.get(section).get(position);
	}

	public long getItemId(int section, int position) {
		return position;
	}

	@Override
	public int getSectionCount() {
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public int getCountForSection(int section) {
		return mChilds.get(section).size();
	}

	/**
	 * Returns null instead of binding when there is no data or when the section or row position
	 * has no entry. Otherwise it reuses convertView or creates a SlideView.
	 */
	@Override
	public View getItemView(final int groupPosition, final int childPosition,
			View convertView, ViewGroup parent) {
		View retval = null;
		if (mChilds.size() == 0) {
			return null;
		}
		if (mChilds.get(groupPosition).size() == 0) {
			return null;
		}
		if (mChilds.size() <= groupPosition) {
			return null;
		}
		if (mChilds.get(groupPosition).size() <= childPosition) {
			return null;
		}
		final HistoryEntity historyEntity = mChilds.get(groupPosition).get(
				childPosition);
		if (convertView == null) {
			retval = new SlideView(mContext);
			ItemViewHolder holder = new ItemViewHolder(retval);
			((SlideView) retval).setOnSlideListener((HistoryActivity) mContext);
			retval.setTag(holder);
		} else {
			retval = convertView;
		}
		ItemViewHolder holder = (ItemViewHolder) retval.getTag();
		// Formats the mileage to two decimals, so a mileage of 3.456 is shown as "3.46".
		String format = "%1$.2f";
		String distance = String.format(format, Double.valueOf(historyEntity.mileage));
		holder.slideItemView.setData(tf, true, distance,
				historyEntity.elapsedtime, historyEntity.calorie,
				(int) (historyEntity.targetPercentage * 100f), historyEntity.target,
				historyEntity.photo_count > 0, historyEntity.updatetime,
				historyEntity.mood,historyEntity.medal,historyEntity.did,historyEntity.overSpeed,groupPosition,childPosition,retval);
		holder.slideItemView.setItemClickListener(this);
		// Captures the positions of this bind. Because the listener is replaced on each bind, a
		// recycled view reports its current row.
		holder.holderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					 mListener.deleteItem(groupPosition, childPosition);
				}
			}
		});
		return retval;
	}
	
	/**
	 * Removes one row by index and then refreshes the list. If this is the last row of a section,
	 * the empty section list and its header are also removed, so mGroups and mChilds stay aligned.
	 * For example, deleting (2, 0) from a section of one row removes section 2 from both lists. If
	 * the section is already empty, nothing is removed.
	 */
	public void deleteItem(int groupPosition, int childPosition){
		if (mChilds.get(groupPosition).size() > 1) {
			mChilds.get(groupPosition).remove(childPosition);
		} else if (mChilds.get(groupPosition).size() == 1) {
			mChilds.get(groupPosition).remove(childPosition);
			mChilds.remove(groupPosition);
			mGroups.remove(groupPosition);
		}
		notifyDataSetChanged();
	}
	
	public interface OnDeleteItemListener {
		public abstract void deleteItem(int groupPosition, int childPosition);
	}

	public void setOnRightItemClickListener(OnDeleteItemListener listener) {
		mListener = listener;
	}

	@Override
	public View getSectionHeaderView(final int section, View convertView,
			ViewGroup parent) {
		View retval = null;
		GroupHeaderViewHolder holder;
		if (convertView == null) {
			retval = mLayoutInflater.inflate(R.layout.history_group_item, parent,
					false);
			holder = new GroupHeaderViewHolder();
			holder.groupText = (TextView)retval.findViewById(R.id.group_text);
			retval.setTag(holder);
		} else {
			retval = convertView;
			holder = (GroupHeaderViewHolder) retval.getTag();
		}
		holder.groupText.setText(mGroups.get(section));
		return retval;
	}

	private static class GroupHeaderViewHolder {
		public TextView groupText;
	}

	private static class ItemViewHolder {
		public RunData2Item slideItemView;
		public ViewGroup holderLayout;

		public ItemViewHolder(View layout) {
			slideItemView = (RunData2Item) layout.findViewById(R.id.ruandata_layout);
			holderLayout = (LinearLayout) layout.findViewById(R.id.holder);
		}

	}

	private ImageClickListener clickListener;

	public interface ImageClickListener {
		public void itemCick(int section, int position, View view);
	}

	/**
	 * Receives clicks from RunData2Item and forwards them unchanged to the listener set through
	 * setItemClickListener, if there is one.
	 */
	@Override
	public void itemClick(int section, int position, View view) {
		if (clickListener != null) {
			clickListener.itemCick(section, position, view);
		}
	}

	public void setItemClickListener(ImageClickListener listener) {
		this.clickListener = listener;
	}
}
