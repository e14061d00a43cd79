/*
 * Builds a full-screen popup that shows tag, label and tip texts centred over an anchor view. The
 * share button passes clicks to the caller's listener with tag 1, while the create popup uses 0. A
 * tap elsewhere on the content dismisses the popup, and every showView overload shows it only
 * while it is hidden.
 */
package com.welrozo.joggers.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrozo.joggers.R;

public class ActJoinPopup extends PopupWindow {

	private Context mContext;
	private LayoutInflater inflater;
	private TextView mTag, mLabel, mTip;

	@SuppressWarnings("deprecation")
	public ActJoinPopup(Context context, OnClickListener listener) {
		mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with no parent and set as the popup's content, and both sizes are
		// FILL_PARENT, so the popup covers the window.
		View view = inflater.inflate(R.layout.popup_act_join, null);
		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);

		mTag = (TextView) view.findViewById(R.id.join_tag);
		mLabel = (TextView) view.findViewById(R.id.join_label);
		mTip = (TextView) view.findViewById(R.id.join_tip);
		TextView buttonShare = (TextView) view.findViewById(R.id.share_txt);
		buttonShare.setTag(1);
		buttonShare.setOnClickListener(listener);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置外部可点击
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0000000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Does nothing at all while the popup is visible, so texts passed in then are dropped.
	 */
	public void showView(View view, String tag, String lable, String tip) {
		if (!this.isShowing()) {
			mTag.setText(tag);
			mLabel.setText(lable);
			mTip.setText(tip);
			this.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Count fills the label resource and day fills the tip resource, each as that string's only
	 * argument. For example, count 12 and day 7 go into separate strings. Both texts are replaced
	 * even when the popup is already visible.
	 */
	public void showView(View view, int count, int day) {
		mLabel.setText(mContext.getResources().getString(
				R.string.popup_act_join_label, count));
		mTip.setText(mContext.getResources().getString(
				R.string.popup_act_join_tip, day));
		showView(view);
	}

	public void showView(View view) {
		if (!this.isShowing()) {
			this.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}
}
