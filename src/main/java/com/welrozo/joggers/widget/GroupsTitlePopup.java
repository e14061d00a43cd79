/*
 * A drop-down menu whose rows are the children of one container, all handled by onClick. showModel
 * shows or hides rows before showHome opens the menu under an anchor. The same child order decides
 * both visibility and which callback a tap fires.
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
 * 群组标题菜单：扫一扫、创建群组、发起活动；showModel 的三个标志为1时显示对应项
 */
public class GroupsTitlePopup extends PopupWindow implements View.OnClickListener {

	public interface OnTitlePopupItemClickListener {
		void onScanClick();

		void onCreateGroupClick();

		void onCreateEventClick();
	}

	private OnTitlePopupItemClickListener mListener;
	private ViewGroup mItems;

	public GroupsTitlePopup(Context context, OnTitlePopupItemClickListener listener) {
		mListener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_groups_title, null);
		mItems = (ViewGroup) view.findViewById(R.id.groups_title_items);
		// Every child becomes a click target, so a row added to the layout is also routed through
		// onClick.
		for (int i = 0; i < mItems.getChildCount(); i++) {
			mItems.getChildAt(i).setOnClickListener(this);
		}
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		// The transparent background drawable is what lets outside touches close the popup.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void showModel(int[] model) {
		for (int i = 0; i < mItems.getChildCount(); i++) {
			// Entry i controls child i; for example {1, 0, 1} keeps rows 0 and 2 and hides row 1.
			mItems.getChildAt(i).setVisibility(model[i] == 1 ? View.VISIBLE : View.GONE);
		}
	}

	public void showHome(View anchor) {
		showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		int index = mItems.indexOfChild(v);
		// Position 0 fires onScanClick, 1 fires onCreateGroupClick, and any other position fires
		// onCreateEventClick.
		if (index == 0) {
			mListener.onScanClick();
		} else if (index == 1) {
			mListener.onCreateGroupClick();
		} else {
			mListener.onCreateEventClick();
		}
	}
}
