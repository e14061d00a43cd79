/*
 * Pairs a title array with a fragment list by index. The page count comes from the titles alone,
 * so the fragment list is expected to hold one fragment for each title.
 */
package com.youdao.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ShowTimePagerAdapter extends FragmentPagerAdapter {

	private String[] mTitles;
	private ArrayList<Fragment> mFragments;
	
	public ShowTimePagerAdapter(FragmentManager fm, String[] titles,
			ArrayList<Fragment> fragments) {
		super(fm);
		this.mTitles = titles;
		this.mFragments = fragments;
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}
	
}
