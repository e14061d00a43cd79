/*
 * Hosts the groups screen: a two-page pager with a MyGroupsFragment page and a
 * RecommendGroupsFragment page, a tab strip with a sliding indicator, and a title button that
 * opens a plus menu. The pager drives the indicator through onPageScrolled and the tab colours
 * through onPageSelected, and tab clicks move the pager. onResume picks the layout from the stored
 * token. With a token, both tabs show and the indicator is synced to the current page; without
 * one, the tabs are hidden and the pager is forced onto page 1.
 */
package com.welrozo.joggers.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.CaptureActivity;
import com.welrozo.joggers.activity.CreateGroupActivity;
import com.welrozo.joggers.activity.group.GroupSearchActivity;
import com.welrozo.joggers.adapter.GroupsIndexPagerAdapter;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.widget.PlusMenuPopup;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.utils.DensityUtil;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.widget.banner.MyViewPager;
import com.jalrabex.view.ScllorTabView;

import com.jalrabex.common.AppLog;

public class TabGroupsFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener,PlusMenuPopup.OnPlusMenuItemClickListener  {

	private Context mContext;
	ImageView menuButton;
	private MyViewPager viewPager;
	private GroupsIndexPagerAdapter pagerAdapter;
	/**
	 * Pages 0 and 1 of the pager in that order; the pager adapter is built from this array.
	 */
	private BaseFragment[] fragments = new BaseFragment[2];
	private TextView myTab, recommendTab,titleText;
	private ScllorTabView tabView;
	private PlusMenuPopup plusPopup;
	private RelativeLayout tabLayout;
	/**
	 * Shared by the menu button: rotateIn plays when the popup opens and rotateOut when it is
	 * dismissed.
	 */
	private RotateAnimation rotateIn;
	RotateAnimation rotateOut;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// Page 0 is kept when the view is rebuilt, while page 1 is always a new
		// RecommendGroupsFragment, so the recommended list starts again from its first page.
		if (fragments[0] == null) fragments[0] = new MyGroupsFragment();
		fragments[1] = new RecommendGroupsFragment();
		View ra = inflater
				.inflate(R.layout.layout_groups_index, container, false);
		tabLayout = (RelativeLayout) ra.findViewById(R.id.scllor_layout);
		titleText = (TextView) ra.findViewById(R.id.layout_title_text);
		menuButton = (ImageView) ra.findViewById(R.id.layout_title_gother);
		Drawable draw = getResources().getDrawable(R.drawable.icon_menu_groups_tab);
		menuButton.setImageDrawable(draw);
		// The same 10 dp padding is converted and applied on all four sides.
		menuButton.setPadding(dip2px(mContext, 10), dip2px(mContext, 10), 
				dip2px(mContext, 10), dip2px(mContext, 10));
		titleText.setText("群组");
		menuButton.setOnClickListener(this);
		viewPager = (MyViewPager) ra.findViewById(R.id.pager);
		tabView = (ScllorTabView) ra.findViewById(R.id.scllor_tab);
		myTab = (TextView) ra.findViewById(R.id.tab_my);
		recommendTab = (TextView) ra.findViewById(R.id.tab_recommend);
		myTab.setOnClickListener(this);
		recommendTab.setOnClickListener(this);
		pagerAdapter = new GroupsIndexPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// When there is no activity, the popup still gets a context from the app instance.
		if (mContext == null) {
			mContext = HuPuApp.getInstance();
		}
		plusPopup = new PlusMenuPopup(mContext, this);

		// rotateIn turns the button 135 degrees about its centre and fillAfter holds it there;
		// rotateOut turns it back from 135 to 0, each over 500 ms.
		rotateIn = new RotateAnimation(0, 135f , Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateIn.setDuration(500);
		rotateIn.setFillAfter(true);
		rotateIn.setRepeatCount(0);
		rotateOut = new RotateAnimation(135, 0 , Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateOut.setDuration(500);
		rotateOut.setFillAfter(true);
		rotateOut.setRepeatCount(0);
		
		plusPopup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// clearAnimation drops the held rotateIn before rotateOut starts.
				menuButton.clearAnimation();
				menuButton.startAnimation(rotateOut);
				
			}
		});

		return ra;
	}

	/**
	 * Both indicator colours are the same selected blue, and the strip is split into two tabs;
	 * this runs on every resume with a token.
	 */
	private void initTabIndicator() {
		tabView.setColors(Color.parseColor("#3bb7d9"),
				Color.parseColor("#3bb7d9"));
		tabView.setTabCount(2);
	}



	@Override
	public void onResume() {
		AppLog.log("tabgroupsfragment", MySharedPreferencesMgr.getString("token", ""));
		// A non-empty stored token shows both tabs and the indicator; an empty one hides them.
		if(MySharedPreferencesMgr.getString("token", "").length()>0){
			myTab.setVisibility(TextView.VISIBLE);
			recommendTab.setVisibility(TextView.VISIBLE);
			tabLayout.setVisibility(View.VISIBLE);
			tabView.setVisibility(ScllorTabView.VISIBLE);
			initTabIndicator();
			// Syncs the indicator to whichever page the pager kept, since it may have changed
			// while the fragment was away.
			if(viewPager.getCurrentItem()==0){
				tabView.setCurrentTab(0);
				tabView.setScrollOffset(0, 0.0F);
			}else if(viewPager.getCurrentItem()==1){
				tabView.setScrollOffset(1, 1.0F);
				tabView.setCurrentTab(1);
			}
		}else{
			tabLayout.setVisibility(View.GONE);
			tabView.setVisibility(ScllorTabView.GONE);
			myTab.setVisibility(TextView.GONE);
			recommendTab.setVisibility(TextView.GONE);
			// Without a token only page 1 can be reached, because the tabs that switch pages are
			// hidden.
			viewPager.setCurrentItem(1);
		}
		super.onResume();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the left page and positionOffset the fraction scrolled past it, so halfway
		// from page 0 to page 1 gives (0, 0.5) and the indicator slides in step.
		tabView.setScrollOffset(position, positionOffset);
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:

			myTab.setTextColor(Color.parseColor("#3bb7d9"));
			recommendTab.setTextColor(Color.parseColor("#adadb3"));
			
			// Page 0 is refreshed through its own onResume only after getHadResume reports that it
			// has resumed once.
			if(((MyGroupsFragment)fragments[0]).getHadResume()==true){
				fragments[0].onResume();
			}
			break;
		case 1:

			myTab.setTextColor(Color.parseColor("#adadb3"));
			recommendTab.setTextColor(Color.parseColor("#3bb7d9"));
			break;
		 
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_my:
			 sendUmeng(getActivity(), "Group24", "GroupHome",
			 "tapRecommend2My");
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab_recommend:
			sendUmeng(getActivity(), "Group24", "GroupHome",
			 "tapMy2Recommend");
			viewPager.setCurrentItem(1);
			break;
		case R.id.layout_title_gother:
			sendUmeng(getActivity(), "Group24", "GroupHome", "tapLogin");
			
			// An empty token opens login instead of the menu; otherwise the button rotates and the
			// popup is shown at v with offsets 0 and 5 dp.
			if (MySharedPreferencesMgr.getString("token", "").equals("")) {
				startActivity(new Intent(getActivity(), NewLoginActivity.class));
			} else {
				menuButton.clearAnimation();
				menuButton.startAnimation(rotateIn);
				
			sendUmeng(getActivity(), "Group24", "GroupHome",
			 "tapGroupPlus");
			plusPopup.show(v, 0, DensityUtil.dip2px(mContext, 5));
			}
		}
	}

	@Override
	public void onPlusMenuItemClick(int position) {
		// Indexes 0, 1 and 2 open the search, capture and create-group screens; any other index
		// does nothing.
		switch (position)
		{
			case 0:
				sendUmeng(getActivity(), "Group24", "GroupHome", "tapGroupSearch");
				startActivity(new Intent(mContext, GroupSearchActivity.class));
				break;
			case 1:
				sendUmeng(getActivity(), "Group24", "GroupHome", "tapGroupQRcode");
				startActivity(new Intent(mContext , CaptureActivity.class));
				break;
			case 2:
				sendUmeng(getActivity(), "Group24", "GroupHome", "tapAddGroup");
				startActivity(new Intent(mContext, CreateGroupActivity.class));
				break;
		}
	}
}
