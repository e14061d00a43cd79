/*
 * Dialog offering four selectable rows that report a zero-based position to a single listener. It
 * takes BaseDialog's MyWebDialog theme, inflates its layout in onCreate and attaches one shared
 * click handler to all four rows, which maps each row id to a position from 0 to 3.
 */
package com.jalrabex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.jalrabex.R;

public class NiceCommentDialog extends BaseDialog {

	/**
	 * Static handle that every getSinglerDialog call overwrites, so it refers only to the most
	 * recently created dialog.
	 */
	public static NiceCommentDialog mDialog;
	private OnNiceCommentItemClickListener mListener;

	public interface OnNiceCommentItemClickListener {
		void onClickItem(int position);
	}

	public NiceCommentDialog(Context context) {
		super(context);
	}

	public NiceCommentDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Builds a new instance on every call instead of reusing mDialog.
	 */
	public static NiceCommentDialog getSinglerDialog(Context context) {

		mDialog = new NiceCommentDialog(context);

		return mDialog;
	}

	public void setItemListener(OnNiceCommentItemClickListener obj) {
		this.mListener = obj;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// This has to run before setContentView, because Android accepts window feature requests
		// only before the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_nice_comment);

		RelativeLayout re_select_1 = (RelativeLayout) findViewById(R.id.nice_select_1);
		RelativeLayout re_select_2 = (RelativeLayout) findViewById(R.id.nice_select_2);
		RelativeLayout re_select_3 = (RelativeLayout) findViewById(R.id.nice_select_3);
		RelativeLayout re_select_4 = (RelativeLayout) findViewById(R.id.nice_select_4);

		re_select_1.setOnClickListener(mOnClickListener);
		re_select_2.setOnClickListener(mOnClickListener);
		re_select_3.setOnClickListener(mOnClickListener);
		re_select_4.setOnClickListener(mOnClickListener);

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// For example, tapping nice_select_3 calls onClickItem(2); with no listener set, the
			// tap is ignored.
			if (view.getId() == R.id.nice_select_1) {
				if (mListener != null) {
					mListener.onClickItem(0);
				}
			} else if (view.getId() == R.id.nice_select_2) {
				if (mListener != null) {
					mListener.onClickItem(1);
				}
			} else if (view.getId() == R.id.nice_select_3) {
				if (mListener != null) {
					mListener.onClickItem(2);
				}
			}else if (view.getId() == R.id.nice_select_4){
				if (mListener != null) {
					mListener.onClickItem(3);
				}
			}

		}
	};

}
