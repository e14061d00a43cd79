/*
 * Draws the home screen's bottom bar of five tabs inflated from item_home_tab and keeps one of
 * them checked. A tab click goes through mOnClickListener, which tells the
 * OnTabCheckChangedListener first and then calls onChecked. onChecked only records the id and
 * sends a message, so check runs later on the handler's thread and restyles every child of
 * tab_layout. The checked tab gets its checked icon and blue text, the others their normal icon
 * and grey text. Icons come from theme URLs once setThemeData has filled them, or otherwise from
 * the drawable arrays, which are indexed by child position.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.ui.imageloader.ImageRequestDispatcher;
import com.jalrabex.ui.imageloader.ImageRequest;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部菜单导航
 */

public class HomeTabGroup extends LinearLayout {

	private final String[] TAB_LABEL = { "跑步有道", "赛事", "", "商城", "我的" };
	private final int[] TAB_RES_NOR = { R.drawable.yd_tab, R.drawable.mh_tab,
			R.drawable.run_tab, R.drawable.shop_tab_nor, R.drawable.mine_tab };
	private final int[] TAB_RES_CHECKED = { R.drawable.yd__tab_press,
			R.drawable.mh_tab_press, R.drawable.run_tab_press,
			R.drawable.shop_tab_press, R.drawable.mine_tab_press };

	private OnTabCheckChangedListener mOnTabCheckChangedListener;

	private List<String> mImgs_nor = new ArrayList<String>();
	private List<String> mImgs_check = new ArrayList<String>();
	/**
	 * Holds -1 only until initView checks the run tab; it is then the view id of the checked tab,
	 * not a position.
	 */
	private int mCheckedId = -1;

	private ViewGroup layout;

	private ImageRequest.RequestFactory mRequestManager;

	public HomeTabGroup(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		init();
	}

	public HomeTabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		init();
	}

	private void init() {
		mRequestManager = ImageRequestDispatcher.with(getContext());
		initView();
	}

	public interface OnTabCheckChangedListener {
		void onTabCheckChanged(ViewGroup group, int checkedId);
	}

	public void setOnTabCheckChangedListener(OnTabCheckChangedListener l) {
		mOnTabCheckChangedListener = l;
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_home_tab, this);

		layout = (ViewGroup) view.findViewById(R.id.tab_layout);

		view.findViewById(R.id.tab_youdao_layout).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.tab_shop_layout).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.tab_run_layout).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.tab_group_layout).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.tab_mine_layout).setOnClickListener(
				mOnClickListener);

		// The run tab starts out checked, without telling the listener.
		onChecked(R.id.tab_run_layout);
	}

	/**
	 * 设置主题数据
	 */
	public void setThemeData(List<String> data) {
		// The list needs at least 11 entries: index 0 is skipped, entries 1 to 5 become normal
		// icons and 6 to 10 checked icons, so data[6] styles the first tab when checked.
		for (int i = 1; i < 6; i++) {
			mImgs_nor.add(data.get(i));
		}

		for (int i = 6; i < 11; i++) {
			mImgs_check.add(data.get(i));
		}
		// Reapplies the current selection so the new theme icons show at once.
		onChecked(mCheckedId);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicking the tab that is already checked does nothing; when the listener is called,
			// mCheckedId still holds the previous tab.
			if (mCheckedId != v.getId()) {
				if (mOnTabCheckChangedListener != null) {
					mOnTabCheckChangedListener.onTabCheckChanged(layout,
							v.getId());
				}
				onChecked(v.getId());
			}
		}
	};

	private void check(int id) {
		if (layout != null && layout.getChildCount() > 0) {
			for (int i = 0; i < layout.getChildCount(); i++) {
				// Each child of tab_layout must be a ViewGroup with an ImageView at index 0 and a
				// TextView at index 1, or these casts fail.
				ViewGroup v = (ViewGroup) layout.getChildAt(i);
				if (v.getId() == id) {
					v.getChildAt(0).setSelected(true);
					v.getChildAt(1).setSelected(true);
					if (mImgs_nor.size() > i
							&& HuRunUtils.isNotEmpty(mImgs_check.get(i))) {
						// Position 1 keeps its bundled drawable even when a theme URL is present.
						if (i == 1) {
							((ImageView) v.getChildAt(0))
									.setImageResource(TAB_RES_CHECKED[i]);
						} else {
							// Loads the theme icon into the tab's ImageView, caching it on disk.
							mRequestManager.load(mImgs_check.get(i))
									.enableDiskCache()
									.into(((ImageView) v.getChildAt(0)));
						}
					} else {
						((ImageView) v.getChildAt(0))
								.setImageResource(TAB_RES_CHECKED[i]);
					}
					((TextView) v.getChildAt(1)).setTextColor(Color
							.parseColor("#3DA9C1"));
				} else {
					v.getChildAt(0).setSelected(false);
					v.getChildAt(1).setSelected(false);
					if (mImgs_nor.size() > i
							&& HuRunUtils.isNotEmpty(mImgs_nor.get(i))) {
						if (i == 1) {

							((ImageView) v.getChildAt(0))
									.setImageResource(TAB_RES_NOR[i]);
						} else {
							mRequestManager.load(mImgs_nor.get(i))
									.enableDiskCache()
									.into(((ImageView) v.getChildAt(0)));
						}
					} else {
						((ImageView) v.getChildAt(0))
								.setImageResource(TAB_RES_NOR[i]);
					}
					((TextView) v.getChildAt(1)).setTextColor(Color
							.parseColor("#868686"));
				}
			}
		}
	}

	public void onChecked(int id) {
		mCheckedId = id;
		Message msg = new Message();
		msg.what = 1;
		msg.obj = id;
		// The message is queued rather than handled now, so the icons change only after the
		// current call returns to the handler's looper.
		mHandler.sendMessage(msg);
	}

	public void setClickEnable(boolean enable) {
		if (layout != null && layout.getChildCount() > 0) {
			for (int i = 0; i < layout.getChildCount(); i++) {
				View v = layout.getChildAt(i);
				v.setClickable(enable);
			}
		}
	}

	public void onPerformClick(int position) {
		// Positions past the last child are ignored; a valid one fires that child's click
		// listener, which can switch tabs.
		if (layout != null && layout.getChildCount() > position) {
			View v = layout.getChildAt(position);
			v.performClick();
		}
	}

	public int getChildId(int position) {
		// Returns -1 when the position has no child.
		if (layout != null && layout.getChildCount() > position) {
			View v = layout.getChildAt(position);
			return v.getId();
		} else {
			return -1;
		}

	}

	/**
	 * A Handler built without a Looper binds to the thread that creates this view, so check runs
	 * on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				int id = (Integer) msg.obj;
				check(id);
				break;
			}
		}
	};

}
