/*
 * Maps a ListView's flat row positions onto sections, where each section takes one header row
 * followed by its items. Every adapter call is routed to the section-based abstract methods. Each
 * lookup rescans the sections from the first one, so its cost grows with the section count.
 */
package com.welrozo.joggers.newview2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrabex.view.PinnedHeaderListView;

/**
 * Adapter of a list in sections: each section shows its header row, then its items.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// The +1 is the section's header row, so sections of 2 and 3 items give 7 rows.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return i;
			}
			start = end;
		}
		// A position beyond the last row falls through to section 0.
		return 0;
	}

	/** Index of the row in its section; -1 for the section's header row. */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				// The header sits at start and so yields -1. With sections of 2 and 3 items,
				// position 3 is section 1's header and position 5 is its item 1.
				return position - start - 1;
			}
			start = end;
		}
		// Positions beyond the last row get 0 here, so they count as items rather than headers.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return isSectionHeader(position) ? null
				: getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return isSectionHeader(position) ? -1
				: getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Both type values must stay below getViewTypeCount for ListView's view recycling to work.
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
