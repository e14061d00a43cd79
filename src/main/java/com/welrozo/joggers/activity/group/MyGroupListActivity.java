/*
 * Shows two fragments, one for groups and one for activities, in the same content frame and
 * switches between them by hiding one and showing the other. Fragments are looked up by tag first,
 * so instances restored by the fragment manager are reused instead of duplicated.
 */
package com.welrozo.joggers.activity.group;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welrozo.joggers.R;
import com.welrozo.joggers.fragment.MyActivitysFragment;
import com.welrozo.joggers.fragment.MyGroupsFragment;
import com.jalrabex.activity.JalraBexActivity;

/**
* 我加入的群组和活动的列表
 */
public class MyGroupListActivity extends JalraBexActivity {

    private MyGroupsFragment myGroupsFragment;
    private MyActivitysFragment myActivitysFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_group_list);
        myGroupsFragment = (MyGroupsFragment) getSupportFragmentManager().findFragmentByTag("myGroups");
        myActivitysFragment = (MyActivitysFragment) getSupportFragmentManager().findFragmentByTag("myActivitys");
        if (myGroupsFragment == null) {
            myGroupsFragment = new MyGroupsFragment();
        }
        if (myActivitysFragment == null) {
            myActivitysFragment = new MyActivitysFragment();
        }
        // After a restore the fragment manager re-attaches the tagged fragments itself, so the
        // first transaction runs only on a fresh start.
        if (savedInstanceState == null) {
            initFragment(0);
        }
    }

    /**
     * checkId 0 shows the groups fragment, and any other value shows the activities fragment. A
     * fragment that is already added gets onResume called directly, because showing it alone does
     * not run its resume code again.
     */
    public void initFragment(int checkId) {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (checkId == 0) {
            if (myGroupsFragment.isAdded()) {
                myGroupsFragment.onResume();
            } else {
                mFragmentTransaction.add(R.id.content_frame, myGroupsFragment, "myGroups");
            }
            mFragmentTransaction.hide(myActivitysFragment);
            mFragmentTransaction.show(myGroupsFragment);
            mFragmentTransaction.commit();
        } else {
            if (myActivitysFragment.isAdded()) {
                myActivitysFragment.onResume();
            } else {
                mFragmentTransaction.add(R.id.content_frame, myActivitysFragment, "myActivitys");
            }
            mFragmentTransaction.hide(myGroupsFragment);
            mFragmentTransaction.show(myActivitysFragment);
            mFragmentTransaction.commit();
        }
    }
}
