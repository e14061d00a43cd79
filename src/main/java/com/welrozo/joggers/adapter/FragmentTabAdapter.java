/*
 * Swaps fragments in one container of an activity as the checked button of a RadioGroup changes,
 * with the group's child at index i mapped to fragments.get(i). The constructor adds the starting
 * fragment, checks its button and then registers itself as the listener. On each change it builds
 * one transaction, runs the optional extra listener, takes the old tab out and brings the new one
 * in through showTab, and commits allowing state loss. Tab index 2 is hidden and shown rather than
 * detached and attached, and replaceFragment acts only while that tab is current.
 */
package com.welrozo.joggers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    private List<Fragment> fragments; // 一个tab页面对应一个Fragment
    private RadioGroup rgs; // 用于切换tab
    private FragmentActivity fragmentActivity; // Fragment所属的Activity
    private int fragmentContentId; // Activity中所要被替换的区域的id
    private int currentTab; // 当前Tab页面索引

    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener; // 用于让调用者在切换tab时候增加新的功能

    /**
     * @param fragmentActivity
     *            Fragment所属的Activity
     * @param fragments
     *            一个tab页面对应一个Fragment
     * @param fragmentContentId
     *            Activity中所要被替换的区域的id
     * @param rgs
     *            存放Tab页面名称的RadioGroup
     * @param currentTab
     *            当前Tab页面索引
     */
    public FragmentTabAdapter(FragmentActivity fragmentActivity,
                              List<Fragment> fragments, int fragmentContentId, RadioGroup rgs,
                              int currentTab) {
        this.fragments = fragments;
        this.rgs = rgs;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        this.currentTab = currentTab;
        // 默认显示当前页
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
                .beginTransaction();
        // Adds the starting fragment with no tag; commit only schedules the transaction, so it
        // runs later on the main thread.
        ft.add(fragmentContentId, fragments.get(currentTab));
        ft.commit();

        // Checking the button before the listener is set means this first check does not reach
        // onCheckedChanged and does not add the fragment a second time.
        rgs.check(rgs.getChildAt(currentTab).getId());
        rgs.setOnCheckedChangeListener(this);
    }

    /**
     * The new list is not checked against currentTab, so it must have at least currentTab + 1
     * entries.
     */
    public void setFragments(List<Fragment> fs){
        fragments=fs;
    }

    public void replaceFragment(FragmentActivity fa,Fragment f,int fragmentcontentid) {
        // Does nothing unless the current tab is index 2.
        if (currentTab == 2) {
            FragmentTransaction ft = fa.getSupportFragmentManager()
                    .beginTransaction();
            ft.replace(fragmentcontentid, f);
            ft.commit();
        }
    }

    public void setShowTab(int i){
        RadioButton rb=(RadioButton) rgs.getChildAt(i);
        // Assumes child i is a RadioButton; the click checks it, which fires onCheckedChanged
        // unless it is already checked.
        rb.performClick();
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the index of the checked child; an id matching no child leaves the tabs unchanged.
        for (int i = 0; i < rgs.getChildCount(); i++) {
            if (rgs.getChildAt(i).getId() == checkedId) {
                FragmentTransaction ft = obtainFragmentTransaction(i);
                // The extra listener runs before showTab, while currentTab still holds the old
                // index.
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.onExtraCheckedChanged(
                            group, checkedId, i);
                }

                showTab(i, ft); // 显示目标tab

                // Allows the switch after the activity has saved its state, at the risk of the
                // change being lost on restore.
                ft.commitAllowingStateLoss();
                break;
            }
        }
    }

    /**
     * 切换tab
     *
     * @param idx
     */
    private void showTab(int idx, FragmentTransaction ft) {
        Fragment fragment = fragments.get(currentTab);
        if (fragment != null) {
            // Tab 2 is only hidden, so its view survives, and its onPause is called directly.
            // Other tabs are detached, which destroys their views but keeps the fragments in the
            // manager.
            if (currentTab == 2) { // 当前页面隐藏
                fragment.onPause();
                ft.hide(fragment);
            } else {
                ft.detach(fragment);
            }
        }

        currentTab = idx; // 更新目标tab为当前tab
        fragment = fragments.get(currentTab);
        if (fragment != null) { // 打开或显示目标页面
            if (!fragment.isAdded()) {
                // A fragment shown for the first time is added with its simple class name as the
                // tag.
                ft.add(fragmentContentId, fragment, fragment.getClass().getSimpleName());
                if (fragment.isDetached()) {
                    ft.attach(fragment);
                }
            } else {
                // An already added tab 2 gets onResume called directly and is shown again; other
                // tabs are reattached, which rebuilds their views.
                if (currentTab == 2) {
                    fragment.onResume();
                    ft.show(fragment);
                } else {
                    ft.attach(fragment);
                }

            }
        }
    }

    /**
     * 获取一个FragmentTransaction
     *
     * @param index
     * @return
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
                .beginTransaction();
        return ft;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() {
        return onRgsExtraCheckedChangedListener;
    }

    public void setOnRgsExtraCheckedChangedListener(
            OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    /**
     * A class with an empty method rather than an interface, so callers override only what they
     * need.
     */
    public static class OnRgsExtraCheckedChangedListener {
        public void onExtraCheckedChanged(RadioGroup radioGroup,
                                          int checkedId, int index) {

        }
    }

}
