/*
 * Shows a non-cancelable dialog fragment that walks through a paged equipment test, with each page
 * calling back here to move forward, move back or finish. onCreateView reads the starting page
 * from the arguments, sets a cached bitmap as the background, and builds the pager adapter from
 * the hosting EquipmentTestActivity's entities. It also wires one exit confirmation dialog, which
 * both the close button and the back key open. onResume sizes the window to a share of the screen.
 * The host activity must be an EquipmentTestActivity, because it is cast when the view is built,
 * on finish and on close.
 */
package com.youdao.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrabex.dialog.MyDialog;
import com.jalrabex.utils.NewImageUtils;
import com.youdao.R;
import com.youdao.activity.EquipmentTestActivity;
import com.youdao.adapter.EquipmentTestPagerAdapter;
import com.welrozo.joggers.view.NoScrollViewPager;
import com.youdao.view.callback.EquipmentTestCallBack;

import java.lang.ref.SoftReference;

public class EquipmentTestDialog extends DialogFragment implements EquipmentTestCallBack {

	private NoScrollViewPager mPager;
	private EquipmentTestPagerAdapter pagerAdapter;
	private SoftReference<Bitmap> srMain;
	/**
	 * Starting page index. It stays 1 when no arguments are set, and the title is visible only on
	 * page 0.
	 */
	private int pagerPosition = 1;
	private MyDialog exitDialog;
	private TextView pop_title;

	public static EquipmentTestDialog newInstance(int num) {
		EquipmentTestDialog equipmentTestDialog = new EquipmentTestDialog();
		Bundle args = new Bundle();
		// The key "positon" must match the key read in onCreateView, or the dialog falls back to
		// page 0 from getInt's default.
		args.putInt("positon", num);
		equipmentTestDialog.setArguments(args);
		return equipmentTestDialog;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.style_dialog_fragment);
		// Touches outside and plain back presses don't dismiss the dialog; onResume sends back
		// presses to the exit confirmation instead.
		setCancelable(false);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			pagerPosition = bundle.getInt("positon");
		}
		View view = inflater.inflate(R.layout.pop_equipment_test, container, false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_main);
		// The soft-referenced background is reused unless the GC has cleared it or onDestroy
		// recycled it; otherwise it is decoded again and re-wrapped.
		Bitmap bitmap = srMain == null ? null : srMain.get();
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = NewImageUtils.decodeRawResource(getResources(), R.drawable.bg_equipment_test_pop, null);
			srMain = new SoftReference<Bitmap>(bitmap);
		}
		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			layout.setBackground(new BitmapDrawable(bitmap));
		} else {
			layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		mPager = (NoScrollViewPager) view.findViewById(R.id.shoes_test_pager);
		pop_title = (TextView) view.findViewById(R.id.pop_title);
		if (pagerPosition == 0) {
			pop_title.setVisibility(View.VISIBLE);
		} else {
			pop_title.setVisibility(View.GONE);
		}
		pagerAdapter = new EquipmentTestPagerAdapter(getChildFragmentManager(), this, ((EquipmentTestActivity) getActivity()).getEntity(), ((EquipmentTestActivity) getActivity()).getLastEntity());
		// ViewPager treats a limit below 1 as 1, so neighbouring pages are still kept.
		mPager.setOffscreenPageLimit(0);
		mPager.setAdapter(pagerAdapter);
		// The title visibility set above mirrors the page-change listener, so the first page shown
		// is consistent with later swipes.
		mPager.setCurrentItem(pagerPosition);
		exitDialog = new MyDialog(getActivity(), R.style.running_dialog, R.drawable.dialog_pop_01, "要结束选鞋测试吗", getString(R.string.photo_cancel), getString(R.string.ok));
		exitDialog.setListener(new MyDialog.MyDialogListener() {

			// Confirming closes the test through the host activity and then dismisses the prompt.
			@Override
			public void rightButtonClick() {
				((EquipmentTestActivity) getActivity()).onCloseClick();
				exitDialog.dismiss();
			}

			@Override
			public void leftButtonClick() {
				exitDialog.dismiss();
			}
		});
		view.findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The guard keeps repeated taps from showing the prompt again while it is open.
				if (!exitDialog.isShowing()) {
					exitDialog.show();
				}
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position != 0) {
					pop_title.setVisibility(View.GONE);
				} else {
					pop_title.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		return view;
	}

	@Override
	public void onResume() {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int winWid = metrics.widthPixels;
		int winHeight = metrics.heightPixels;
		// On a 1080x1920 screen the window becomes 950x1574, since 950.4 and 1574.4 are truncated.
		int layoutWith = (int) (winWid * 0.88d);
		int layoutHeight = (int) (winHeight * 0.82d);
		getDialog().getWindow().setLayout(layoutWith, layoutHeight);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean bRet = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (!exitDialog.isShowing()) {
						exitDialog.show();
					}
					// The back key is consumed even when the prompt is already showing, so it
					// never reaches default dialog handling.
					bRet = true;
				}
				return bRet;
			}
		});
		getDialog().getWindow().setWindowAnimations(R.style.PopupAnimAlpha);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// After recycling, srMain is nulled so a later onCreateView decodes a fresh bitmap instead
		// of using a recycled one.
		if (srMain != null) {
			if (srMain.get() != null && !srMain.get().isRecycled()) {
				srMain.get().recycle();
			}
			srMain = null;
		}
		super.onDestroy();
	}

	@Override
	public void onNextClick(int currentPosition) {
		// The pager advances only when a next page exists; with 3 pages, a call from position 2
		// does nothing.
		if (currentPosition + 1 < pagerAdapter.getCount()) {
			mPager.setCurrentItem(currentPosition + 1);
		}
	}

	@Override
	public void onPreClick(int currentPosition) {
		// Page 0 has no previous page, so the call is ignored there.
		if (currentPosition != 0) {
			mPager.setCurrentItem(currentPosition - 1);
		}
	}

	@Override
	public void onFinishClick(int currentPosition) {
		// Finishing from page 0 ends the test, while finishing from any other page hands off to
		// lastTestToSearch.
		if (currentPosition == 0) {
			((EquipmentTestActivity) getActivity()).onTestFinish();
		} else {
			((EquipmentTestActivity) getActivity()).lastTestToSearch();
		}
	}
}
