/*
 * Supplies the two pages of a fragment pager from an array the caller provides: page 0 is the
 * array's first fragment and page 1 its second.
 */
package com.youdao.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalrabex.fragment.BaseFragment;

public class MyPostsAdapter extends FragmentPagerAdapter {
	private BaseFragment[] mFragments;
	/**
	 * Two pages when fragments are supplied, so the fragments array needs at least two entries.
	 */
	private int pageCount = 2;
	public MyPostsAdapter(FragmentManager fm, BaseFragment[] fragments) {
		super(fm);
		mFragments = fragments;
	}

	/**
	 * This constructor leaves the fragment array null, so getCount reports no pages and the pager
	 * has nothing to request.
	 */
	public MyPostsAdapter(FragmentManager fm,Context context){
		super(fm);
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = mFragments[0];
			break;
		case 1:
			fragment = mFragments[1];
			break;
		default:
			break;
		}
		return fragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}
	
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every existing page as changed on each
		// notifyDataSetChanged, so it recreates the pages instead of keeping them.
		return POSITION_NONE;	
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : pageCount;
	}
	
}
