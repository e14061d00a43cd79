/*
 * Share confirmation dialog that shows a title, a description and an image that Glide loads from
 * imageUrl, with cancel and send buttons. The six-argument constructor stores those values.
 * onCreate binds them once and routes cancel to leftButtonClick and send to rightButtonClick of
 * AppShareDialogListener.
 */
package com.jalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrabex.R;

public class ShareInAppDialog extends Dialog {
	TextView tv_cancle;
	TextView tv_send;
	TextView tv_title;
	TextView tv_des;
	ImageView icon;
	private String uid;
	private String title;
	private String desc;
	private String imageUrl;

	/**
	 * With this constructor title, desc and imageUrl stay null, so onCreate shows empty texts and
	 * hands Glide a null URL.
	 */
	public ShareInAppDialog(Context context) {
		super(context);

	}

	public ShareInAppDialog(Context context, int theme, String uid, String title, String desc, String imageUrl) {
		super(context, theme);
		this.uid = uid;
		this.title = title;
		this.desc = desc;
		this.imageUrl = imageUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_shareinapp);
		tv_cancle = (TextView) findViewById(R.id.dialog_inapp_cancle);
		tv_des = (TextView) findViewById(R.id.dialog_inapp_des);
		tv_send = (TextView) findViewById(R.id.dialog_inapp_send);
		tv_title = (TextView) findViewById(R.id.dialog_inapp_title);
		icon = (ImageView) findViewById(R.id.dialog_inapp_image);
		// Glide loads the image asynchronously and center-crops it to fill the view's bounds.
		Glide.with(getContext()).load(imageUrl).centerCrop().into(icon);
		tv_title.setText(title);
		tv_des.setText(desc);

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

	public interface AppShareDialogListener {

		/**
		 * an abstract method defined for callback when the left button is
		 * clicked.
		 */
		public abstract void leftButtonClick();

		/**
		 * an abstract method defined for callback when the right button is
		 * clicked.
		 */
		public abstract void rightButtonClick();
	}

	/**
	 * This must be set before either button is tapped, since both click handlers call it.
	 */
	AppShareDialogListener dialogListener;

	public void setListener(AppShareDialogListener listener) {
		this.dialogListener = listener;
	}
}
