/*
 * Supplies exactly two pages to a pager from a fragment array passed in by the caller. Positions 0
 * and 1 map to the matching entries, and any other position falls back to entry 0. The array is
 * held by reference and must contain at least two fragments.
 */
package com.welrozo.joggers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalrabex.fragment.BaseFragment;

public class GroupsIndexPagerAdapter extends FragmentPagerAdapter {
	private final static int SIZE = 2;
	private BaseFragment[] fragmentArray;

	public GroupsIndexPagerAdapter(FragmentManager fm, BaseFragment[] pQuestionFmtArray) {
		super(fm);
		this.fragmentArray = pQuestionFmtArray;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fmt;
		switch (position) {
		case 0:
			fmt = fragmentArray[0];
			break;
		case 1:
			fmt = fragmentArray[1];
			break;
		default:
			fmt = fragmentArray[0];
		}
		return fmt;
	}

	@Override
	public int getCount() {
		return SIZE;
	}
}
