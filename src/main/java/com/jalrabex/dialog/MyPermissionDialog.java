/*
 * Two-button dialog that shows a title, a subtitle and body text over a decoded background. The
 * six-argument constructor stores the labels and texts and uses the running_dialog theme. onCreate
 * inflates the permission layout, copies those fields into the views and wires the confirm and
 * give-up buttons to MyDialogListener's left and right callbacks. The fields and the listener are
 * read only in onCreate, so they must be set before the first show.
 */
package com.jalrabex.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrabex.R;
import com.jalrabex.utils.NewImageUtils;

import java.lang.ref.SoftReference;

public class MyPermissionDialog extends Dialog {

	/**
	 * Background bitmap held softly so the garbage collector may reclaim it; onCreate decodes it
	 * again when it has been cleared or recycled.
	 */
	private SoftReference<Bitmap> cache;

	private RelativeLayout mLayUp;

	TextView txt_description;
	TextView tv_title;
	TextView text_name;
	TextView txt_dialog_sure;
	TextView txt_dialog_give_up;
	String myDescriptionString = "";
	String yesString = "";
	String noString = "";
	Context mContext;
	public RelativeLayout btn_dialog_give_up;
	public RelativeLayout btn_dialog_sure;
	String title;
	TextView tv_text;
	TextView tv_subTitle;
	String subTitle;

	/**
	 * This interface defines methods that act as callbacks for client code
	 * to inject customized behaviour at the time of diaog interaction.
	 */
	public interface MyDialogListener {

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

	MyDialogListener mDialogListener;

	public void setListener(MyDialogListener listener) {
		mDialogListener = listener;
	}

	/**
	 * All text fields stay null with this constructor, so onCreate passes null to the title,
	 * subtitle and description views, which TextView shows as empty text.
	 */
	public MyPermissionDialog(Context context) {
		super(context);
	}

	public MyPermissionDialog(Context context, String yes, String no, String title, String subTitle,String text) {
		super(context, R.style.running_dialog);
		this.mContext = context;
		this.myDescriptionString = text;
		this.yesString = yes;
		this.noString = no;
		this.subTitle = subTitle;
		this.title = title;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_permission_dialog);

		tv_subTitle = (TextView) findViewById(R.id.tv_text);
		txt_description = (TextView) findViewById(R.id.txt_description);
		btn_dialog_sure = (RelativeLayout) findViewById(R.id.btn_dialog_sure);
		btn_dialog_give_up = (RelativeLayout) findViewById(R.id.btn_dialog_give_up);
		mLayUp = (RelativeLayout) findViewById(R.id.lay_up);
		txt_dialog_sure = (TextView) findViewById(R.id.txt_dialog_sure);
		txt_dialog_give_up = (TextView) findViewById(R.id.txt_dialog_give_up);
		text_name = (TextView) findViewById(R.id.text_name);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_text = (TextView) findViewById(R.id.tv_text);
		// Follows the same cache-or-decode path as MyDialog: a live, unrecycled bitmap is reused,
		// otherwise the popup background is decoded and cached.
		Bitmap cached = (cache == null ? null : cache.get());
		if (cached != null && !cached.isRecycled()) {
			Drawable drawable = new BitmapDrawable(cached);
			// API 16 and above use setBackground; earlier versions fall back to
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				mLayUp.setBackground(drawable);
			else
				mLayUp.setBackgroundDrawable(drawable);
		} else {
			Bitmap bitmap = NewImageUtils.decodeRawResource(getContext()
					.getResources(), R.drawable.dialog_popup_con, null);
			cache = new SoftReference<Bitmap>(bitmap);
			Drawable drawable = new BitmapDrawable(bitmap);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				mLayUp.setBackground(drawable);
			else
				mLayUp.setBackgroundDrawable(drawable);
		}

		// A null or whitespace-only label leaves the layout's own button text in place.
		if (yesString != null && yesString.trim().length() > 0) {
			txt_dialog_sure.setText(yesString);
		}
		if (noString != null && noString.trim().length() > 0) {
			txt_dialog_give_up.setText(noString);
		}
			// Unlike the button labels, the description, subtitle and title are set without any
			// check, even when they are null.
			txt_description.setText(myDescriptionString);

		tv_subTitle.setText(subTitle);
		btn_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Confirm maps to leftButtonClick and give-up to rightButtonClick, and neither
				// click dismisses the dialog.
				mDialogListener.leftButtonClick();

			}
		});
		btn_dialog_give_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mDialogListener.rightButtonClick();

			}
		});
		tv_title.setText(title);
	}

}
