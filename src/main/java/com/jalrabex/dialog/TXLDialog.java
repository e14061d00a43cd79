/*
 * Two-button dialog with an optional title and description, whose texts and visibility depend on
 * what the constructor supplied. onCreate inflates the layout, shows or hides the title, fills in
 * any non-empty texts and may recolour the left button. It routes left clicks to
 * NewDialogListener's leftButtonClick and right clicks to rightButtonClick.
 */
package com.jalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrabex.R;

public class TXLDialog extends Dialog {

	private TextView tv_title;
	private TextView tv_des;
	private TextView tv_cancle;
	private TextView tv_send;
	private String title;
	private String desc;
	private String leftBtnText;
	private String rightBtnText;
	/**
	 * Defaults to true; when it is false and a left label is given, that label is drawn in colour
	 * #ff0099cc instead of the layout's colour.
	 */
	private boolean isGrayColor = true;

	public TXLDialog(Context context) {
		// Theme 0 lets Dialog resolve the context's default dialog theme.
		super(context, 0);
	}

	public TXLDialog(Context context, int theme) {
		super(context, theme);
	}

	public TXLDialog(Context context, int theme, String title, String desc, String leftBtnText,
					 String rightBtnText, boolean isGrayColor) {
		super(context, theme);
		this.title = title;
		this.desc = desc;
		this.leftBtnText = leftBtnText;
		this.rightBtnText = rightBtnText;
		this.isGrayColor = isGrayColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_contactspermission);
		tv_cancle = (TextView) findViewById(R.id.dialog_btn_cancle);
		tv_send = (TextView) findViewById(R.id.dialog_btn_bind);
		tv_title = (TextView) findViewById(R.id.dialog_title);
		tv_des = (TextView) findViewById(R.id.dialog_des);
		// TextUtils.isEmpty is true for both null and "", so a missing title hides the view
		// entirely.
		if (!TextUtils.isEmpty(title)){
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
		}else {
			tv_title.setVisibility(View.GONE);
		}
		// There is no else branch, so an empty desc keeps the description view's layout-defined
		// visibility and text.
		if (!TextUtils.isEmpty(desc)){
			tv_des.setText(desc);
			tv_des.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(rightBtnText)){
			tv_send.setText(rightBtnText);
		}
		if (!TextUtils.isEmpty(leftBtnText)){
			tv_cancle.setText(leftBtnText);
			// The recolouring sits inside the label branch, so it needs both a non-empty
			// leftBtnText and isGrayColor set to false.
			if (!isGrayColor)
				tv_cancle.setTextColor(Color.parseColor("#ff0099cc"));
		}
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogListener.leftButtonClick();
			}
		});

		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogListener.rightButtonClick();
			}
		});

	}

	public interface NewDialogListener {

		/**
		 * an abstract method defined for callback when the left button is
		 * pressed.
		 */
		public abstract void leftButtonClick();

		/**
		 * an abstract method defined for callback when the right button is
		 * pressed.
		 */
		public abstract void rightButtonClick();
	}

	private NewDialogListener dialogListener;

	public void setListener(NewDialogListener listener) {
		this.dialogListener = listener;
	}
}
