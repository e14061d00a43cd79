/*
 * Shows one fragment from a list in a container and swaps it whenever a tab in the HomeTabGroup is
 * checked. The constructor adds the starting fragment, marks its tab checked and then registers
 * itself as the tab listener. From then on onTabCheckChanged maps the checked view id to a child
 * index, notifies the optional TabSwitchListener and runs switchFragment inside one transaction.
 * currentIndex is the shared state naming the fragment on screen, and it is replaced partway
 * through each switch. The fragment at index 2 is hidden and shown, with its onPause/onResume
 * called directly; every other index is detached and attached.
 */
package com.welrozo.joggers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.welrozo.joggers.view.HomeTabGroup;

import java.util.List;

/**
 * Tab switcher manager. 默认当前fragment保持attached状态
 */
public class FragmentTabSwitcher implements HomeTabGroup.OnTabCheckChangedListener {

	/**
	 * Indexed the same way as the tab group's children, since onTabCheckChanged uses a child's
	 * position as the fragment index.
	 */
	private List<Fragment> fragments;
	private HomeTabGroup tabGroup;
	private FragmentActivity activity;
	private int containerId;
	private int currentIndex;
	private TabSwitchListener tabListener;

	public FragmentTabSwitcher(FragmentActivity activity, List<Fragment> fragments, int containerId,
			HomeTabGroup tabGroup, int index) {
		this.fragments = fragments;
		this.tabGroup = tabGroup;
		this.activity = activity;
		this.containerId = containerId;
		this.currentIndex = index;
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// 添加
		ft.add(containerId, fragments.get(index));
		ft.commit();
		// Done before this object is registered as listener, so this initial check cannot reach
		// onTabCheckChanged and add the same fragment a second time.
		tabGroup.onChecked(tabGroup.getChildId(index));
		tabGroup.setOnTabCheckChangedListener(this);
	}

	/**
	 * 展示某一个tab
	 * 
	 */
	public void selectTab(int current) {
		// Switches by acting on the tab group rather than calling switchFragment, so the fragment
		// change is expected to arrive back through onTabCheckChanged.
		tabGroup.onPerformClick(current);
	}

	private void switchFragment(int current, FragmentTransaction ft) {
		Fragment lastFragment = fragments.get(currentIndex);
		if (null != lastFragment) {
			// Index 2 is only hidden, so its view stays in the hierarchy; its onPause is called by
			// hand because hiding does not pause it.
			if(currentIndex == 2) {
				lastFragment.onPause();
				ft.hide(lastFragment);
			} else {
				ft.detach(lastFragment);
			}
		}
		// Updated before the new fragment is looked up; if the same tab is checked again, its
		// fragment is detached and re-attached within the same transaction.
		currentIndex = current;
		Fragment currentFragment = fragments.get(currentIndex);
		if (null != currentFragment) {
			// 从来没attach过。
			if (!currentFragment.isAdded()) {
				ft.add(containerId, currentFragment, currentFragment.getClass().getSimpleName());
				if(currentFragment.isDetached())
					ft.attach(currentFragment);
			} else {
				if(currentIndex == 2) {
					currentFragment.onResume();
					ft.show(currentFragment);
				} else {
					ft.attach(currentFragment);
				}
			}
		}

	}

	private FragmentTransaction newTransaction(int index) {
		FragmentManager fm = activity.getSupportFragmentManager();
		return fm.beginTransaction();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public static class TabSwitchListener {

		/**
		 * 开始还没有切换
		 **/
		public void onTabSwitched(ViewGroup group, int checkedId, int currentIndex) {
		}
	}

	public void setOnTabSwitchListener(TabSwitchListener tabListener) {
		this.tabListener = tabListener;
	}

	@Override
	public void onTabCheckChanged(ViewGroup group, int checkedId) {
		// Finds the position of the checked child, e.g. the third child's id gives i = 2; if no
		// child carries checkedId, nothing is switched.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				FragmentTransaction ft = newTransaction(i);
				// Runs before switchFragment, so getCurrentIndex() inside the callback still
				// returns the old tab while i gives the new one.
				if (null != this.tabListener) {
					tabListener.onTabSwitched(group, checkedId, i);
				}
				switchFragment(i, ft);
				// Allows a switch that happens after the activity saved its state to commit
				// instead of throwing.
				ft.commitAllowingStateLoss();
				break;
			}
		}
	}
}
