/*
 * Wrap-content dropdown whose content is the LinearLayout from layout_hupu_select_popup. Callers
 * fill it with one view through addView or with a list through reLayout, and getItemView builds
 * clickable text rows for such a list.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrabex.R;

import java.util.List;

/** 基础下拉框 **/
public class HupuSelectPopup extends PopupWindow {
	private View mPopView;
	private LinearLayout mLayout;

	public HupuSelectPopup(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopView = inflater.inflate(R.layout.layout_hupu_select_popup, null);
		this.setContentView(mPopView);
		mLayout = (LinearLayout) mPopView
				.findViewById(R.id.select_popup_layout);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A fully transparent ColorDrawable, so only the inflated layout is visible.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setOutsideTouchable(true);
	}

	public void addView(View view) {
		// Replaces any previous content, so only the latest view is shown.
		mLayout.removeAllViews();
		mLayout.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void reLayout(List<View> list) {
		// A null or empty list leaves the current items in place. Otherwise the old items are
		// removed and the new ones are added in list order.
		if (list != null && list.size() > 0) {
			mLayout.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				mLayout.addView(list.get(i));
			}
		}
	}

	public View getItemView(Context context, String str,
			View.OnClickListener onClickListener) {
		TextView mTextView = new TextView(context);
		// Padding is in raw pixels, not dp. The row is only returned and is not added to the popup
		// here.
		mTextView.setPadding(5, 10, 5, 10);
		mTextView.setText(str);
		mTextView.setOnClickListener(onClickListener);
		return mTextView;

	}
}
