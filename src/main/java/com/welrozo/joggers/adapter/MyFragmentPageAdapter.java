/*
 * Serves pages straight from the fragment list given at construction, with tab titles taken from
 * an optional list set later.
 */
package com.welrozo.joggers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a given list of fragments, with optional page titles for a tab strip.
 */
public class MyFragmentPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public MyFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setTitleList(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the caller's list, which is held by reference.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no title list, every title is null; otherwise the list needs an entry for each page
        // index.
        return titles == null ? null : titles.get(position);
    }
}
