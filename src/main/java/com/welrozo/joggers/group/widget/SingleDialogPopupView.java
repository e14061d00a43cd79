/*
 * Shows a full-screen popup with a tip text and one button. A button click goes to the listener
 * given to the constructor, and a tap anywhere else on the content dismisses the popup. The type
 * and verity ints are only stored for callers to read back; nothing in this class uses them.
 */
package com.welrozo.joggers.group.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrozo.joggers.R;

public class SingleDialogPopupView extends PopupWindow {
	private TextView mTip;
	private TextView mBtn;
	private Context mContext;
	
	private int isVerity;
	private int mType;
	public static final int TYPE_COST = 0;
	public static final int TYPE_GROUP= 1;
	
	
	
	public SingleDialogPopupView(Context context,View.OnClickListener listener) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_single_dialog, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mTip = (TextView)view.findViewById(R.id.popup_dialog_tip);
		mBtn = (TextView)view.findViewById(R.id.popup_dialog_btn);
		mBtn.setOnClickListener(listener);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setFocusable(true);
		setOutsideTouchable(true);
		// A transparent background lets the layout's own look show through while the popup stays
		// focusable and dismissable by outside touches.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
	public void showView(View parent, String txt, String btn){
		// While the popup is already showing, later calls are ignored and its texts are not
		// updated.
		if (!isShowing()) {
			mTip.setText(txt);
			mBtn.setText(btn);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}
	
	public void setType(int type) {
		this.mType = type;
	}
	
	public int getType() {
		return mType;
	}
	
	public void setVerity(int is) {
		isVerity = is;
	}
	
	public int getVerity() {
		return isVerity;
	}
}
