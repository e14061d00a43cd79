/*
 * Gives each step page of the equipment test a common setup. onCreate picks the navigation
 * callback and reads the page position and the test entity from the arguments. Subclasses read and
 * write that entity and call gotoPre or gotoNext to move between pages. Background images go
 * through setViewBitmap, which keeps one soft-referenced Bitmap per drawable id, and subclasses
 * recycle those bitmaps with releaseBitmap in onDestroy.
 */
package com.youdao.fragments.geartest;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalrabex.data.EquipmentTestEntity;
import com.youdao.view.callback.EquipmentTestCallBack;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class BaseTestFragment extends Fragment {
	protected int pagerPosition = 0;
	protected EquipmentTestCallBack callBack = null;
	protected EquipmentTestEntity etEntity;
	/**
	 * Keyed by drawable resource id. Every view given the same id draws the same Bitmap, so
	 * recycling one id affects all of those views.
	 */
	protected Map<Integer, SoftReference<Bitmap>> srBitmapList;

	public BaseTestFragment() {
	}

	public BaseTestFragment(EquipmentTestCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created here because the first setViewBitmap call comes from onCreateView, which runs
		// after onCreate.
		if (srBitmapList == null) {
			srBitmapList = new HashMap<Integer, SoftReference<Bitmap>>();
		}
		// A callback passed to the constructor wins. Otherwise the parent fragment is tried before
		// the activity. If neither implements the interface, callBack stays null and gotoNext and
		// gotoPre do nothing.
		if (callBack == null && getParentFragment() instanceof EquipmentTestCallBack) {
			callBack = (EquipmentTestCallBack) getParentFragment();
		} else if (callBack == null && getActivity() instanceof EquipmentTestCallBack) {
			callBack = (EquipmentTestCallBack) getActivity();
		}
		Bundle arg = getArguments();
		if (arg != null) {
			// A missing "position" reads as 0. Without "etEntity" the entity stays null, yet the
			// subclasses' onResume reads it without a check.
			pagerPosition = arg.getInt("position");
			etEntity = (EquipmentTestEntity) arg.getSerializable("etEntity");
		}
		super.onCreate(savedInstanceState);
	}

	protected void gotoNext() {
		if (callBack != null) {
			callBack.onNextClick(pagerPosition);
		}
	}

	protected void gotoPre() {
		if (callBack != null) {
			callBack.onPreClick(pagerPosition);
		}
	}

	/**
	 * 设置view的图片
	 * 
	 * @param v
	 * @param resId
	 */
	@SuppressWarnings("deprecation")
	protected void setViewBitmap(View v, int resId) {
		// A new id first gets a null entry, so the lookup below yields null and the bitmap is
		// decoded.
		if (!srBitmapList.containsKey(resId)) {
			srBitmapList.put(resId, null);
		}
		SoftReference<Bitmap> sr = srBitmapList.get(resId);
		Bitmap bm = null;
		if (sr != null) {
			bm = sr.get();
		}
		// Decodes again when the collector has cleared the soft reference or releaseBitmap has
		// recycled the bitmap.
		if (bm == null || (bm != null && bm.isRecycled())) {
			bm = BitmapFactory.decodeResource(getResources(), resId);
			sr = new SoftReference<Bitmap>(bm);
			srBitmapList.put(resId, sr);
		}

		BitmapDrawable bitmapDrawable = new BitmapDrawable(bm);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackground(bitmapDrawable);
		} else {
			v.setBackgroundDrawable(bitmapDrawable);
		}
	}

	/**
	 * 释放图片
	 * 
	 * @param resId
	 */
	protected void releaseBitmap(int... resId) {
		if (resId == null)
			return;
		for (int i = 0; i < resId.length; i++) {
			releaseBitmap(resId[i]);
		}
	}

	/**
	 * Only an id with an entry is touched. The bitmap is recycled if it is still reachable and not
	 * already recycled, and the entry is dropped either way, so the next setViewBitmap decodes
	 * afresh.
	 */
	protected void releaseBitmap(int resId) {
		SoftReference<Bitmap> sr = srBitmapList.get(resId);
		if (sr != null) {
			if (sr.get() != null && !sr.get().isRecycled()) {
				sr.get().recycle();
			}
			srBitmapList.remove(resId);
		}
	}
}
