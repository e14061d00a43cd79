/*
 * Serves a pager with a fixed count of two fragments taken from an array the caller provides, so
 * the array needs at least two entries.
 */
package com.youdao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalrabex.fragment.BaseFragment;

/***
 *  装备库tb适配器
 * */
public class TabEquipmentPagerAdapter extends FragmentPagerAdapter {
	private BaseFragment[] fragmentArray;
	private static final int SIZE = 2;
	
	public TabEquipmentPagerAdapter(FragmentManager fm,BaseFragment[] fragmentArray) {
		super(fm);
		this.fragmentArray = fragmentArray;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 or 1 falls back to the first fragment instead of returning
		// null.
		BaseFragment fragment = fragmentArray[0];
		switch (position) {
		case 0:
			fragment = fragmentArray[0];
			break;
		case 1:
			fragment = fragmentArray[1];
			break;
		default:
			fragment = fragmentArray[0];
			break;
		}
		return fragment;
	}
	
	@Override
	public int getCount() {
		return SIZE;
	}
}
