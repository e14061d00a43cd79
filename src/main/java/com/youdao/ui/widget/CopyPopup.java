/*
 * Popup that holds a single copy icon. The caller's click listener is attached to that icon, and
 * showView drops the popup beside an anchor view, shifted up and to the left of the given point.
 */
package com.youdao.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.youdao.R;

public class CopyPopup extends PopupWindow {

	private Context mContext;

	public CopyPopup(Context context, View.OnClickListener copyListener) {
		this.mContext = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.popup_copy_layout, null);
		setContentView(view);
		setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
		setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout copyView = (RelativeLayout) view
				.findViewById(R.id.copy_icon);
		copyView.setOnClickListener(copyListener);

		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void showView(View parent, int x, int y) {
		if (!isShowing()) {
			// Offsets are relative to the anchor's bottom-left corner: x=300 and y=50 with a 40 px
			// tall anchor give (200, -90).
			showAsDropDown(parent, x - 100, y - parent.getHeight() - 100);
		}
	}
}
