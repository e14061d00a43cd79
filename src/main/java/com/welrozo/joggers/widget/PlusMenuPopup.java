/*
 * A drop-down menu that tags each row with its position. A tap closes the menu and hands that
 * position to the listener. show opens it under an anchor with offsets, but only while it is
 * closed.
 */
package com.welrozo.joggers.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.welrozo.joggers.R;

/**
 * 群组页右上角加号菜单：搜索、扫一扫、创建群组
 */
public class PlusMenuPopup extends PopupWindow implements View.OnClickListener {

	public interface OnPlusMenuItemClickListener {
		void onPlusMenuItemClick(int position);
	}

	private OnPlusMenuItemClickListener mListener;

	public PlusMenuPopup(Context context, OnPlusMenuItemClickListener listener) {
		mListener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_plus_menu, null);
		ViewGroup items = (ViewGroup) view.findViewById(R.id.plus_menu_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			// The tag is the child index, which onClick casts back to Integer; for example the
			// third row reports 2.
			items.getChildAt(i).setTag(i);
			items.getChildAt(i).setOnClickListener(this);
		}
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void show(View anchor, int xoff, int yoff) {
		if (!isShowing()) {
			showAsDropDown(anchor, xoff, yoff);
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissing first closes the menu even when no listener is set.
		dismiss();
		if (mListener != null) {
			mListener.onPlusMenuItemClick((Integer) v.getTag());
		}
	}
}
