/*
 * A full-screen popup that copies the popup_custom_qq string to the clipboard when the custom_copy
 * text is tapped, and closes when the rest of its root view is tapped. It uses the android.text
 * ClipboardManager below Honeycomb and the android.content one from Honeycomb on. showView centres
 * the popup in the window of the given view.
 */
package com.welrozo.joggers.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.joggers.R;

public class OrderCustomPopup extends PopupWindow {

	private Context mContext;
	private String mCopeStr;

	public OrderCustomPopup(Context context) {
		super();
		this.mContext = context;
		// The string is read once, here, and every later copy reuses it.
		mCopeStr = mContext.getResources().getString(R.string.popup_custom_qq);
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_custom_popup, null);
		setContentView(view);
		// 设置宽度
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置高度
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		TextView custTv = (TextView) view.findViewById(R.id.custom_copy);
		custTv.setOnClickListener(mOnClickListener);
		// A tap on the root dismisses the popup. A tap on custom_copy is handled by its own
		// listener and does not reach the root, so copying leaves the popup open.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置可点击
		setFocusable(true);
		setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The older android.text.ClipboardManager is used only below Honeycomb; both branches
			// put mCopeStr on the clipboard as plain text.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clipboard = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(mCopeStr);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(mCopeStr);
			}
			Toast.makeText(mContext, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
		}
	};

	public void showView(View view) {
		this.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
}
