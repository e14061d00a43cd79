/*
 * Shows a user's profile page: a two-page swipeable header above a tab bar that puts one of three
 * fragments into a container. The left page holds the avatar, name, id, level, energy and lights,
 * and the right page holds city, sex, age, constellation, job and signature. The anonymous
 * UserCenterView2 is handed to the base activity as its UI manager. Its onCreateView builds and
 * binds every view, and its show methods later fill them from the controller's view cache. Clicks
 * go to the controller or finish the activity, and tab changes replace the fragment and move an
 * underline marker.
 */
package com.welrozo.joggers.centerpage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.centerpage.bll.controller.UserCenterController;
import com.welrozo.joggers.centerpage.ui.adpter.UserInfoPagerAdapter;
import com.welrozo.joggers.centerpage.ui.fragment.UserCenterHonorFragment;
import com.welrozo.joggers.centerpage.ui.fragment.UserCenterRunRecordFragment;
import com.welrozo.joggers.centerpage.ui.viewcache.UserCenterViewCache;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.ui.fragments.UserPostFragment;
import ui.callbacks.UserCenterView2;

import java.util.ArrayList;
import java.util.List;

public class CenterActivity extends BaseActivity<UserCenterController,UserCenterView2> implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Intent extra key that goToUserCenter stores the uid under.
	 */
	private static String KEY_UID = "center_uid";

	/**
	 * Starts this activity from the given Context, passing the uid as a string extra under
	 * KEY_UID.
	 */
	public static void goToUserCenter(Context context, String uid) {
		Intent intent = new Intent(context, CenterActivity.class);
		intent.putExtra(KEY_UID, uid);
		context.startActivity(intent);
	}
	@Override
	public UserCenterController createController() {
		return new UserCenterController();
	}

	/**
	 * Hands the base class the uiManager field. That field is set by an initializer that runs
	 * during construction, so the reference is non-null whenever this is called on a constructed
	 * activity.
	 */
	@Override
	public UserCenterView2 createUIManager() {
		return uiManager;
	}

	/**
	 * Shortcut to the controller's view cache. Each show method re-reads it, so it displays
	 * whatever the cache holds at call time.
	 */
	public UserCenterViewCache getViewCache(){
		return getController().getViewCache();
	}

	private LinearLayout lay_btn_center_level, lay_btn_center_sun;
	private ImageView img_center_level, my_heard;
	private TextView txt_center_level, txt_center_sun,center_userName,center_userId,center_userAgeSexXing;
	private LinearLayout center_addfriendOrZan_layout;
	private RelativeLayout layout_center_zan;
	private TextView txt_center_addfriend, txt_center_zan;
	private TextView txt_center_price;
	private LinearLayout center_price;
	private TextView txt_center_age,txt_center_sex,txt_center_city,txt_center_job,txt_center_xingzuo;
	private TextView center_signature;
	private View centerleft, centerright;
	private ViewPager center_viewpager;
	private Button go_setting;
	/**
	 * Index into group_underline_rg of the underline to check. It starts at 1, and
	 * onCheckedChanged sets it to 0, 1 or 2.
	 */
	private int index_fragment = 1; // 燃力记录
	private RadioGroup group_main_rg, group_underline_rg;
	private FrameLayout fragment_container;
	private RadioButton btn_onetag, btn_twotag;
	private RadioGroup center_lines;
	private List<View> list;
	/**
	 * Header image URL, stored by showUserInfo.
	 */
	private String big_image;


	/**
	 * UI callbacks. onCreateView must run before any show method, because it is where every view
	 * field is bound, and the show methods use those fields without null checks.
	 */
	UserCenterView2 uiManager = new UserCenterView2() {
		@Override
		public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.layout_center_other, null, false);
            setContentView(view);
			// initView runs before initViewpager because initViewpager uses center_viewpager and
			// center_lines, which initView binds.
			initView(view);
			initViewpager(inflater);
			return view;
		}

		@Override
		public void showLights(){
			// The lights value appears in two places, the like button text and the lights counter
			// on the left page, so both are updated together.
			txt_center_zan.setText(getViewCache().userInfo.lights);
			txt_center_price.setText(getViewCache().userInfo.lights);
		}

		@Override
		public void showZanPrompt() {
			txt_center_zan.setText("赞一下");
		}

		@Override
		public void showAgree() {
			txt_center_addfriend.setText("同意");
		}

		@Override
		public void showPendingVerify() {
			txt_center_addfriend.setText("待验证");
		}

		@Override
		public void showSendMessage() {
			txt_center_addfriend.setText("发消息");
		}

		@Override
		public void showAddFriend() {
			txt_center_addfriend.setText("加好友");
		}

		@Override
		public void hideFriendLayout() {
			center_addfriendOrZan_layout.setVisibility(View.GONE);
		}

		// Fills both pager pages from the cache, then checks the second child of group_main_rg.
		// RadioGroup fires onCheckedChanged only when the checked button actually changes. So the
		// first call loads that tab's fragment, while a later call with that tab already selected
		// leaves the container as it is.
		@Override
		public void showUserInfo() {
			// Keeps the header URL in big_image. Glide shows the default head until the image
			// loads, then crops it to a circle.
			big_image=getViewCache().userInfo.header;
			Glide.with(getActivity())
					.load(big_image)
					.placeholder(R.drawable.icon_def_head)
					.transform(new GlideCircleTransform(getActivity()))
					.into(my_heard);
			center_userName.setText(getViewCache().userInfo.nickname);
			center_userId.setText(getViewCache().userIdText);
			center_userAgeSexXing.setText(getViewCache().ageSexConstellation);
			// The numeric level is mapped to a drawable resource by HuRunUtils.centerWhiteLevel,
			// so levelInfo must be non-null here.
			img_center_level.setImageResource(HuRunUtils.centerWhiteLevel(getViewCache().userInfo.levelInfo.level));
			txt_center_level.setText(getViewCache().userInfo.levelInfo.title);
			txt_center_sun.setText(getViewCache().userInfo.total_energy);
			txt_center_price.setText(getViewCache().userInfo.lights);
			txt_center_city.setText(getViewCache().city);
			txt_center_sex.setText(getViewCache().sex);
			txt_center_age.setText(getViewCache().age);
			txt_center_xingzuo.setText(getViewCache().userInfo.constellation);
			txt_center_job.setText(getViewCache().job);
			center_signature.setText(getViewCache().userInfo.signature);
			((RadioButton)group_main_rg.getChildAt(1)).setChecked(true);
		}

		@Override
		public void showMessage(String msg) {
			showToast(msg);
		}

		@Override
		public void onDestoryView() {

		}
	};
	/**
	 * Binds the outer layout's views. It wires the friend button, like area and back button to
	 * onClick, and the tab group to onCheckedChanged.
	 */
	private void initView(View view) {
		center_viewpager = (ViewPager) view.findViewById(R.id.center_viewpager);
		group_main_rg = (RadioGroup) view.findViewById(R.id.group_main_rg);
		group_underline_rg = (RadioGroup) view.findViewById(R.id.group_underline_rg);
		center_lines = (RadioGroup) view.findViewById(R.id.center_lines);
		btn_onetag = (RadioButton) view.findViewById(R.id.btn_onetag);
		btn_twotag = (RadioButton) view.findViewById(R.id.btn_twotag);

		center_addfriendOrZan_layout = (LinearLayout) view.findViewById(R.id.center_addfriendOrZan_layout);
		layout_center_zan = (RelativeLayout) view.findViewById(R.id.layout_center_zan);

		txt_center_addfriend = (TextView) view.findViewById(R.id.txt_center_addfriend);
		txt_center_zan = (TextView) view.findViewById(R.id.txt_center_zan);
		go_setting = (Button) view.findViewById(R.id.go_setting);
		fragment_container = (FrameLayout) view.findViewById(R.id.fragment_container);

		txt_center_addfriend.setOnClickListener(this);
		layout_center_zan.setOnClickListener(this);
		go_setting.setOnClickListener(this);
		group_main_rg.setOnCheckedChangeListener(this);

	}

	/**
	 * Inflates the two pager pages separately, binds their views into the shared fields, and
	 * installs them in a UserInfoPagerAdapter in order: position 0 is the left page and position 1
	 * the right. center_lines is a separate indicator group kept in step with the pager.
	 */
	private void initViewpager(LayoutInflater inflater) {
		centerleft = inflater.inflate(R.layout.layout_centerleft, null);
		my_heard = (ImageView) centerleft.findViewById(R.id.center_userIcon);
		lay_btn_center_level = (LinearLayout) centerleft.findViewById(R.id.lay_btn_center_level);
		lay_btn_center_sun = (LinearLayout) centerleft.findViewById(R.id.lay_btn_center_sun);
		img_center_level = (ImageView) centerleft.findViewById(R.id.img_center_level);
		txt_center_level = (TextView) centerleft.findViewById(R.id.txt_center_level);
		txt_center_sun = (TextView) centerleft.findViewById(R.id.txt_center_sun);
		txt_center_price = (TextView) centerleft.findViewById(R.id.txt_center_price);
		center_price = (LinearLayout) centerleft.findViewById(R.id.center_price);
		center_userName=(TextView) centerleft.findViewById(R.id.center_userName);
		center_userId=(TextView) centerleft.findViewById(R.id.center_userId);
		center_userAgeSexXing=(TextView) centerleft.findViewById(R.id.center_userAgeSexXing);
		// The combined age/sex/constellation line is hidden. showUserInfo still sets its text, but
		// the separate fields on the right page are what is visible.
		center_userAgeSexXing.setVisibility(View.GONE);
		centerleft.setOnClickListener(this);
		center_price.setOnClickListener(this);
		lay_btn_center_level.setOnClickListener(this);

		lay_btn_center_sun.setOnClickListener(this);
		my_heard.setOnClickListener(this);

		////////////////////////////////--个性设置--//////////////////////////////////
		centerright = inflater.inflate(R.layout.layout_centeright_user, null);
		txt_center_city = (TextView) centerright.findViewById(R.id.txt_center_city);
		txt_center_sex = (TextView) centerright.findViewById(R.id.txt_center_sex);
		txt_center_age=(TextView) centerright.findViewById(R.id.txt_center_age);
		txt_center_xingzuo = (TextView) centerright.findViewById(R.id.txt_center_xingzuo);
		txt_center_job = (TextView) centerright.findViewById(R.id.txt_center_job);
		center_signature=(TextView) centerright.findViewById(R.id.center_signature);

		list = new ArrayList<View>();
		list.add(centerleft);
		list.add(centerright);

		UserInfoPagerAdapter adapter = new UserInfoPagerAdapter();

		adapter.setData(list);

		center_viewpager.setAdapter(adapter);
		// Starts on the left page with the first indicator checked. onPageSelected fires only on
		// later page changes, so this initial state is set by hand.
		center_viewpager.setCurrentItem(0);
		center_lines.check(R.id.btn_onetag);


		center_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			//当滑动状态改变时调用

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			// 当前页面被滑动时调用

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// 当新的页面被选中时调用
			@Override
			public void onPageSelected(int position) {
				// Only two pages exist, so positions 0 and 1 cover every case. Each case logs
				// which way the user swiped and moves the indicator to match.
				switch (position) {
					case 0:
						AnalyticsManager.getInstance().sendEvent("Mine", "othersPage", "slidePersonal2BasicInfo");
						center_lines.check(R.id.btn_onetag);
						break;
					case 1:
						AnalyticsManager.getInstance().sendEvent("Mine", "othersPage", "slideBasicInfo2Personal");
						center_lines.check(R.id.btn_twotag);
						break;
				}
			}
		});
	}


	@Override
	public void onClick(View view) {
		// Friend, like and lights clicks are delegated to the controller. The back button is
		// handled here: it logs the tap and then finishes.
		switch (view.getId()){
			case R.id.txt_center_addfriend:
				controller.onFriendActionClick();
				break;
			case R.id.layout_center_zan:
				controller.onLikeClick();
				break;
			case R.id.go_setting:
				AnalyticsManager.getInstance().sendEvent("Mine", "othersPage", "tapBack");
				finish();
				break;
			case R.id.center_price://点亮
				controller.onViewLikesClick();
				break;
		}
	}
	/**
	 * Each tab replaces whatever fragment is in fragment_container, so only one is shown at a
	 * time. It records its position in index_fragment and checks the underline child with that
	 * index, so the underline group's children must be in the same order as the tabs.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int index) {
		FragmentManager fm = getSupportFragmentManager();
		switch (index) {
			case R.id.group_rb_1:
				AnalyticsManager.getInstance().sendEvent("Mine", "othersPage", "tapViewTopic");
				// The posts tab needs the user's uid, so without a loaded userInfo it does
				// nothing, not even move the underline. The other two tabs pass the whole view
				// cache and always run.
				if (getViewCache() != null && getViewCache().userInfo != null) {
					index_fragment = 0;
					fm.beginTransaction()
							.replace(R.id.fragment_container, UserPostFragment.newInstance(getViewCache().userInfo.uid), "userPost")
							.commit();
					((RadioButton) group_underline_rg.getChildAt(index_fragment)).setChecked(true);
				}
				break;
			case R.id.group_rb_2:
				AnalyticsManager.getInstance().sendEvent("Mine", "othersPage", "tapViewRecord");
				index_fragment = 1;
				fm.beginTransaction()
						.replace(R.id.fragment_container, com.welrozo.joggers.centerpage.ui.fragment.UserCenterRunRecordFragment.newInstance(getViewCache()), "runrecord")
						.commit();
				((RadioButton) group_underline_rg.getChildAt(index_fragment)).setChecked(true);
				break;
			case R.id.group_rb_3:
				AnalyticsManager.getInstance().sendEvent("Mine", "othersPage", "tapViewGlory");
				index_fragment = 2;
				fm.beginTransaction()
						.replace(R.id.fragment_container, com.welrozo.joggers.centerpage.ui.fragment.UserCenterHonorFragment.newInstance(getViewCache()),
								"honor")
						.commit();
				((RadioButton) group_underline_rg.getChildAt(index_fragment)).setChecked(true);
				break;

			default:
				break;
		}
	}

	GestureDetector mGesture = null;


}
