/*
 * Supplies a two-page pager: page 0 is a ForceTargetFragment and page 1 is a ForceMileageFragment.
 * getItem creates a new fragment each time it is called. Returning POSITION_NONE marks every
 * existing page as no longer in place when notifyDataSetChanged runs.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welrozo.joggers.fragment.ForceMileageFragment;
import com.welrozo.joggers.fragment.ForceTargetFragment;
import com.jalrabex.fragment.BaseFragment;

public class ForceFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Fixed at 2 to match the two cases in getItem.
     */
    private int pageCount=2;

    public ForceFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The context is accepted but not kept.
     */
    public ForceFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i){
        BaseFragment fragment=null;
        // Any index other than 0 or 1 returns null.
        switch (i){
            case 0:
                fragment= new ForceTargetFragment();
                break;
            case 1:
                fragment= new ForceMileageFragment();
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No page titles are provided.
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
