/*
 * Builds a full-screen popup that shows three text fields centred over an anchor view. The
 * caller's listener is attached to the share button, which is tagged 0 so one listener can tell it
 * apart from the join popup's button, tagged 1. A tap anywhere else on the content dismisses the
 * popup. Each showView overload sets its text first and shows the popup only when it is hidden.
 */
package com.welrozo.joggers.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrozo.joggers.R;

public class ActCreatePopup extends PopupWindow {

	private Context mContext;
	private LayoutInflater inflater;
	private TextView mTag, mLable, mTip;

	@SuppressWarnings("deprecation")
	public ActCreatePopup(Context context,OnClickListener listener) {
		mContext = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with no parent, so the popup owns it, and the two FILL_PARENT sizes
		// make it cover the whole window.
		View view = inflater.inflate(R.layout.popup_act_create, null);
		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);

		mTag = (TextView) view.findViewById(R.id.create_tag);
		mTag.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/MFLiHei_Noncommercial-Regular.otf"));
		mLable = (TextView) view.findViewById(R.id.create_lable);
		mTip = (TextView) view.findViewById(R.id.create_tip);
		TextView buttonShare = (TextView) view.findViewById(R.id.share_txt);
		buttonShare.setTag(0);
		buttonShare.setOnClickListener(listener);
		// The share button handles its own clicks, so only taps on the rest of the content reach
		// this dismiss.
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

	public void showView(View view, String tag, String lable, String tip) {
		if (!this.isShowing()) {
			mTag.setText(tag);
			mLable.setText(lable);
			mTip.setText(tip);
			this.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Formats the tip resource with mileage and day as its first and second arguments, for example
	 * 50 and 7. The tip changes even while the popup is visible.
	 */
	public void showView(View view, int mileage, int day) {
		mTip.setText(mContext.getResources().getString(
				R.string.popup_act_create_tip, mileage, day));
		showView(view);
	}

	public void showView(View view) {
		if (!this.isShowing()) {
			this.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

}
