/*
 * Contract that lets a list find section headers, map each position to its section, and build
 * typed header views.
 */
package com.welrozo.joggers.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface PinnedSectionedHeaderAdapter {

	boolean isSectionHeader(int position);

	int getSectionHeaderViewType(int section);

	View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	int getSectionForPosition(int position);

	int getCount();

}
