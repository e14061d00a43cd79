/*
 * Hosts five bottom tabs, each backed by a fragment slot in mFragments, and switches among them
 * through FragmentTabSwitcher. onCreate fills the slots, hides tabs with empty slots, and opens
 * the run tab or the next filled one. It then honours a tab name from the launching intent, and
 * onNewIntent repeats that step for later intents. A receiver kept for the activity's lifetime
 * refreshes the unread count on the mine tab and forwards IM messages and logouts to the listener.
 * The shoe-picker overlay lives in this layout, and its buttons report back to the run fragment.
 */
package com.welrozo.joggers.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.msg.OnMsgReceivedListener;
import com.welrozo.joggers.adapter.FragmentTabSwitcher;
import com.welrozo.joggers.view.HomeTabGroup;
import com.youdao.ui.fragments.YdMainFragment;
import com.youdao.ui.fragments.GearHomeFragment;
import com.welrozo.joggers.fragment.TabGroupsFragment;
import com.welrozo.joggers.running.ui.activity.MyshoesActivity;
import com.welrozo.joggers.running.ui.fragments.AMapFragment;
import com.welrozo.joggers.running.ui.fragments.BaseFragment;
import com.welrozo.joggers.running.ui.viewmodel.ShoeViewModel;
import com.welrozo.joggers.view.ShoeGallery;
import com.welrozo.joggers.centerpage.ui.fragment.UserCenterFragment;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.listener.PreferenceInterface;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.activity.TabEquipmentActivity;

import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

/**
 * 首页：底部菜单切换各标签的Fragment
 */
public class HomeActivity extends JalraBexActivity {
	public static boolean isDownLoadHistory = true; // 该下载历史记录：启动后第一次打开记录页时下载，下载完置为false
	public static boolean needSyncHistory = false;
	public static boolean isHistoryUpdate = false;
	public static boolean historyShown = false;
	public static boolean needUpdateHistory = false;
	public static boolean needRefresh = false;
	public static boolean runFlag = false;

	public int needgoqq = 0; // 跑步页“登录QQ”提示：0不显示
	private static final int TAB_RUN = 2;
	/** 推送、链接和勋章页用这个名字打开跑步标签 */
	private static final String RUN_TAB_NAME = "SportFragment";
	// 按底部菜单顺序：跑步有道、赛事、跑步、商城、我的；各模块在onCreate开头放入自己的Fragment：mFragments.set(序号, new XxxFragment())
	private final List<Fragment> mFragments = Arrays.asList(new Fragment[5]);
	private HomeTabGroup mTabGroup;
	private FragmentTabSwitcher mSwitcher;
	private OnMsgReceivedListener mOnMsgReceivedListener;
	/** 跑步页选择跑鞋的浮层：已有跑鞋时选一双，没有时去添加 */
	private View mShoesLayout, mShoesChooseLayout, mAddShoesLayout;
	private ShoeGallery mShoeGallery;

	/** 收到新的IM消息、未读数变化或退出登录时刷新未读数，并通知消息页 */
	private final BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The count refreshes for all three registered actions, "msg_num_change" included,
			// even when no listener is set. Only the two named actions are forwarded.
			setMsgNum();
			if (mOnMsgReceivedListener == null) {
				return;
			}
			if ("com.welrozo.joggers.action.RongNewMsgReceived".equals(intent.getAction())) {
				// The listener's third argument receives the conversation type name extra, and the
				// int type defaults to 0 when its extra is missing.
				mOnMsgReceivedListener.onMsgReceived(intent.getStringExtra("received_targetId"),
						intent.getIntExtra("received_conversationType_value", 0),
						intent.getStringExtra("received_conversationType_name"),
						intent.getStringExtra("received_extra"),
						(MessageContent) intent.getParcelableExtra("received_message"));
			} else if ("com.welrozo.joggers.action.msgLogout".equals(intent.getAction())) {
				mOnMsgReceivedListener.onLogout();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Slots are filled first because the hide loop and the switcher setup below read them
		// straight away.
		mFragments.set(0, new YdMainFragment());
		mFragments.set(1, new TabGroupsFragment());
		mFragments.set(TAB_RUN, new AMapFragment());
		mFragments.set(4, new UserCenterFragment());
		mFragments.set(3, new GearHomeFragment());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mTabGroup = (HomeTabGroup) findViewById(R.id.home_tab_group);
		// A null slot hides its tab button, found by index through HomeTabGroup.getChildId. With
		// all five slots set here, no button is hidden.
		for (int i = 0; i < mFragments.size(); i++) {
			if (mFragments.get(i) == null) {
				findViewById(mTabGroup.getChildId(i)).setVisibility(View.GONE);
			}
		}
		// 先打开跑步标签，没有时打开其后第一个已有的标签
		for (int i = 0; i < mFragments.size() && mSwitcher == null; i++) {
			// Tries indexes 2, 3, 4, 0, 1 in turn. If slot 2 were null, (2 + 1) % 5 = 3 would be
			// chosen. The loop stops at the first filled slot because mSwitcher is then no longer
			// null.
			int index = (TAB_RUN + i) % mFragments.size();
			if (mFragments.get(index) != null) {
				mSwitcher = new FragmentTabSwitcher(this, mFragments, R.id.home_content, mTabGroup, index);
			}
		}
		initShoesLayout();
		// Runs after the switcher exists, since a tab name in the launching intent calls selectTab
		// on it.
		changeFragment(getIntent());
		IntentFilter filter = new IntentFilter("com.welrozo.joggers.action.RongNewMsgReceived");
		filter.addAction("com.welrozo.joggers.action.msgLogout");
		filter.addAction("msg_num_change");
		registerReceiver(mMsgReceiver, filter);
		RongCloudUtil.getInstance().reconnectWithSavedToken();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so counts cleared inside a chat screen show when the user
		// comes back.
		setMsgNum();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mMsgReceiver);
		super.onDestroy();
	}

	public void setOnMsgReceivedListener(OnMsgReceivedListener listener) {
		mOnMsgReceivedListener = listener;
	}

	/** 在“我的”标签上显示全部未读消息数 */
	public void setMsgNum() {
		int num = RongIMClient.getInstance().getTotalUnreadCount();
		// Takes the second child of the mine tab layout as its label. With 3 unread it reads as
		// the tab_mine string followed by "(3)", and with 0 it is the plain string.
		TextView label = (TextView) ((ViewGroup) findViewById(R.id.tab_mine_layout)).getChildAt(1);
		label.setText(num > 0 ? getString(R.string.tab_mine) + "(" + num + ")" : getString(R.string.tab_mine));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that first
		// launched the activity.
		setIntent(intent);
		changeFragment(intent);
	}

	/** 跑步中显示底部工具条时，底部菜单让出位置；GONE时恢复底部菜单 */
	public void setBottomVis(int visibility) {
		// Any value other than VISIBLE, INVISIBLE included, brings the bottom menu back.
		mTabGroup.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void setRidioButtonClickale(boolean clickable) {
		mTabGroup.setClickEnable(clickable);
	}

	/** 按intent中的Fragment类名切换标签 */
	private void changeFragment(Intent intent) {
		String name = intent.getStringExtra(PreferenceInterface.CHANGE_FRAGMENT);
		// A null name skips the loop. Because && binds tighter than ||, a slot matches on its
		// fragment's simple class name, or slot 2 alone matches "SportFragment". So
		// "SportFragment" selects slot 2 although it holds an AMapFragment, and
		// "UserCenterFragment" selects slot 4. The loop does not stop at a match, so if two slots
		// matched the later one would win.
		for (int i = 0; name != null && i < mFragments.size(); i++) {
			if (mFragments.get(i) != null && (mFragments.get(i).getClass().getSimpleName().equals(name)
					|| i == TAB_RUN && RUN_TAB_NAME.equals(name))) {
				mSwitcher.selectTab(i);
			}
		}
	}

	/** 跑步中或恢复未结束的跑步时：底部导航停在跑步标签，不能切换 */
	public void setNaviLayout() {
		mSwitcher.selectTab(TAB_RUN);
		// Tab clicks stay disabled until setRidioButtonClickale(true) is called.
		setRidioButtonClickale(false);
	}

	private void initShoesLayout() {
		mShoesLayout = findViewById(R.id.home_shoes_layout);
		mShoesChooseLayout = findViewById(R.id.home_shoes_choose);
		mAddShoesLayout = findViewById(R.id.home_shoes_add);
		mShoeGallery = (ShoeGallery) findViewById(R.id.home_shoe_gallery);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The run slot must hold a BaseFragment, or this cast fails.
				BaseFragment runFragment = (BaseFragment) mFragments.get(TAB_RUN);
				if (v.getId() == R.id.home_shoes_ok) {
					runFragment.saveShoeGearId(mShoeGallery.getPosi());
				} else if (v.getId() == R.id.home_shoes_mine) {
					// Opens the shoe list with the gear id saved under "gearId_key", or "" when
					// none is saved.
					MyshoesActivity.goPage(MySharedPreferencesMgr.getString("gearId_key", ""), HomeActivity.this);
				} else if (v.getId() == R.id.home_shoes_add_btn) {
					startActivity(new Intent(HomeActivity.this, TabEquipmentActivity.class));
				}
				// Every button ends here, including cancel, which has no branch of its own, so
				// each click hides the overlay through the run fragment.
				runFragment.shosLayoutGone();
			}
		};
		findViewById(R.id.home_shoes_ok).setOnClickListener(listener);
		findViewById(R.id.home_shoes_mine).setOnClickListener(listener);
		findViewById(R.id.home_shoes_add_btn).setOnClickListener(listener);
		findViewById(R.id.home_shoes_cancel).setOnClickListener(listener);
	}

	/** 打开跑鞋浮层；跑鞋列表到来前先显示添加跑鞋 */
	public void shoesLayoutVisibi() {
		mShoesLayout.setVisibility(View.VISIBLE);
		showAddShoesLayout();
	}

	public void shoesLayoutGone() {
		mShoesLayout.setVisibility(View.GONE);
	}

	public void showAddShoesLayout() {
		mShoesChooseLayout.setVisibility(View.GONE);
		mAddShoesLayout.setVisibility(View.VISIBLE);
	}

	/** 列出跑鞋（第0项为不选跑鞋），停在已选的那双 */
	public void showShoesLayout(List<ShoeViewModel> shoes, int position) {
		mAddShoesLayout.setVisibility(View.GONE);
		mShoesChooseLayout.setVisibility(View.VISIBLE);
		// The add view is hidden first so that only one of the two views shows.
		mShoeGallery.setModels(shoes).setSelectPosi(position).build();
	}
}
