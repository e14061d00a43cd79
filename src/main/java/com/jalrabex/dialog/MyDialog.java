/*
 * Two-button confirm dialog with one listener for both buttons. The constructors only store the
 * image id, description, button labels and the isshowBoolean flag. onCreate then inflates the
 * layout once, fills the views from those fields and wires the buttons to MyDialogListener, so the
 * fields and the listener must be set before the dialog is first shown.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrabex.R;
import com.jalrabex.utils.NewImageUtils;

import java.lang.ref.SoftReference;

public class MyDialog extends Dialog {

	/**
	 * Soft reference to the decoded background bitmap, kept per instance so a later onCreate on
	 * this dialog can reuse it unless the garbage collector has cleared it.
	 */
	private SoftReference<Bitmap> cache;

	private RelativeLayout mLayUp;

	ImageView img_expression;
	TextView txt_description;
	TextView text_name;
	TextView txt_dialog_sure;
	TextView txt_dialog_give_up;
	/**
	 * Drawable resource id for img_expression, read only when isshowBoolean is false.
	 */
	int myImg_ID = 0;
	String myDescriptionString = "";
	String yesString = "";
	String noString = "";
	Context mContext;
	/**
	 * When true, onCreate hides the image and the description view and shows the description text
	 * in text_name instead.
	 */
	public Boolean isshowBoolean = false;
	public RelativeLayout btn_dialog_give_up;
	public RelativeLayout btn_dialog_sure;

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

	public MyDialog(Context context) {
		super(context);
		// No image is given here, so the dialog takes the form without the image and description.
		this.isshowBoolean = true;
	}

	public MyDialog(Context context, int theme, int imgID, String description,
                    String yes, String no) {
		super(context, theme);
		this.mContext = context;
		this.myImg_ID = imgID;
		this.myDescriptionString = description;
		this.yesString = yes;
		this.noString = no;
	}

	public MyDialog(Context context, int theme, int imgID, String description,
                    String yes, String no, boolean isshow) {
		super(context, theme);
		this.mContext = context;
		this.myImg_ID = imgID;
		this.myDescriptionString = description;
		this.yesString = yes;
		this.noString = no;
		this.isshowBoolean = isshow;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog);

		img_expression = (ImageView) findViewById(R.id.img_expression);
		txt_description = (TextView) findViewById(R.id.txt_description);
		btn_dialog_sure = (RelativeLayout) findViewById(R.id.btn_dialog_sure);
		btn_dialog_give_up = (RelativeLayout) findViewById(R.id.btn_dialog_give_up);
		mLayUp = (RelativeLayout) findViewById(R.id.lay_up);
		txt_dialog_sure = (TextView) findViewById(R.id.txt_dialog_sure);
		txt_dialog_give_up = (TextView) findViewById(R.id.txt_dialog_give_up);
		text_name = (TextView) findViewById(R.id.text_name);
		// The cached bitmap is reused only if it is still reachable and not recycled, because a
		// recycled bitmap cannot be drawn.
		Bitmap cached = (cache == null ? null : cache.get());
		if (cached != null && !cached.isRecycled()) {
			Drawable drawable = new BitmapDrawable(cached);
			// setBackground exists from API 16 (JELLY_BEAN) on; older versions use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				mLayUp.setBackground(drawable);
			else
				mLayUp.setBackgroundDrawable(drawable);
		} else {
			// Otherwise the background is decoded again and the cache entry is replaced.
			Bitmap bitmap = NewImageUtils.decodeRawResource(getContext().getResources(),
					R.drawable.dialog_popup_con, null);
			cache = new SoftReference<Bitmap>(bitmap);
			Drawable drawable = new BitmapDrawable(bitmap);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				mLayUp.setBackground(drawable);
			else
				mLayUp.setBackgroundDrawable(drawable);
		}

		// A null or blank label keeps the layout's default button text; for example "  " trims to
		// length 0 and is skipped.
		if (yesString != null && yesString.trim().length() > 0) {
			txt_dialog_sure.setText(yesString);
		}
		if (noString != null && noString.trim().length() > 0) {
			txt_dialog_give_up.setText(noString);
		}
		if (isshowBoolean) {
			img_expression.setVisibility(View.GONE);
			txt_description.setVisibility(View.GONE);
			text_name.setText(myDescriptionString);
		} else {
			img_expression.setImageDrawable(mContext.getResources().getDrawable(
					myImg_ID));
		}
		// This runs in both modes, but when isshowBoolean is true the view is already GONE, so the
		// text is not seen.
		txt_description.setText(myDescriptionString);
		btn_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The confirm button maps to leftButtonClick, and nothing here dismisses the
				// dialog, so the listener decides what happens next.
				mDialogListener.leftButtonClick();

			}
		});
		btn_dialog_give_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mDialogListener.rightButtonClick();

			}
		});
	}

}
