/*
 * Full-screen popup with two choices. Clicking btn_select_none reports 0 and btn_select_has
 * reports 1 to the listener given at construction, and a click on either button then closes the
 * popup.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrabex.R;

public class GroupSetPopup extends PopupWindow implements View.OnClickListener
{
	private View mPopView;
	/**
	 * May be null; clicks then only dismiss the popup.
	 */
	private OnSelectPopupItemListener mListener;

	public GroupSetPopup(Context context, OnSelectPopupItemListener mListener)
	{
		super(context);
		this.mListener = mListener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopView = inflater.inflate(R.layout.dialog_group_set_layout, null); // 获取提示框的布局;
		this.setContentView(mPopView);
		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		TextView btnNONE = (TextView) mPopView.findViewById(R.id.btn_select_none);
		TextView btnHAS = (TextView) mPopView.findViewById(R.id.btn_select_has);
		btnNONE.setOnClickListener(this);
		btnHAS.setOnClickListener(this);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// 0xb0000000 is black at alpha 0xb0 (176 of 255), which dims what lies under the
		// full-screen popup.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

	}

	public interface OnSelectPopupItemListener
	{
		public void onSelectItem(int position);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_select_none)
		{
			if (mListener != null)
				mListener.onSelectItem(0);
		}
		else if (v.getId() == R.id.btn_select_has)
		{
			if (mListener != null)
				mListener.onSelectItem(1);
			
		}
		
		// Dismissal comes after the callback, so the listener runs while the popup is still
		// showing.
		dismiss();
	}
}
