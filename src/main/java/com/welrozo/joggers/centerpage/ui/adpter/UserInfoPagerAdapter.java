/*
 * Pages a fixed list of ready-made views, adding each one to the pager container when it is shown
 * and removing it when it is destroyed.
 */
package com.welrozo.joggers.centerpage.ui.adpter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心顶部左右两页信息的ViewPager适配器
 */
public class UserInfoPagerAdapter extends PagerAdapter {
	private List<View> views = new ArrayList<View>();

	public void setData(List<View> views) {
		// Keeps the caller's list itself, so later changes to that list show up after the next
		// notify.
		this.views = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
