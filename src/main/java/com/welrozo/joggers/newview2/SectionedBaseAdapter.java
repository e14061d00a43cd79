package com.welrozo.joggers.newview2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器：每组先是组头一行，再是组内各项
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	/** 该行所在的组 */
	public int getSectionForPosition(int position) {
		for (int i = 0; i < getSectionCount(); i++) {
			int rows = getCountForSection(i) + 1;
			if (position < rows) {
				return i;
			}
			position -= rows;
		}
		return -1;
	}

	/** 该行在组内的序号，组头为-1 */
	public int getPositionInSectionForPosition(int position) {
		for (int i = 0; i < getSectionCount(); i++) {
			int rows = getCountForSection(i) + 1;
			if (position < rows) {
				return position - 1;
			}
			position -= rows;
		}
		return -1;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public Object getItem(int position) {
		int section = getSectionForPosition(position);
		return isSectionHeader(position) ? null : getItem(section, getPositionInSectionForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		int section = getSectionForPosition(position);
		return isSectionHeader(position) ? section : getItemId(section, getPositionInSectionForPosition(position));
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}
}
