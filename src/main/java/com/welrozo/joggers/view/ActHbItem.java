/*
 * Image tile view. The constructor inflates act_hb_item into this LinearLayout and keeps its
 * FrameLayout and ImageView, which the setters fill from a Bitmap, a background resource or a URL
 * loaded by Glide. setPress switches the frame's background between blue and white and records the
 * state that isPress reports.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;

public class ActHbItem extends LinearLayout implements View.OnClickListener {
	private ImageView mImageView;
	private FrameLayout mRelativeLayout;
	private boolean isPress;
	public ActHbItem(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.act_hb_item, this);
		mRelativeLayout = (FrameLayout) findViewById(R.id.root_layout);
        mImageView = ((ImageView) findViewById(R.id.hb_iv));
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public void onClick(View v) {
	}


	/**
	 * 设置图片
	 */
	public void setmImageBitmap(Bitmap bitmap){
		mImageView.setImageBitmap(bitmap);
	}
	/**
	 * 设置图片背景
	 */
	public void setmImageView(int resid) {
		// Sets the background, not the image, so a bitmap or URL image set afterwards draws on top
		// of it.
		mImageView.setBackgroundResource(resid);
	}

	/**
	 * 设置图片url
	 */
	public void setUrl(String url){

		// Shows btn_activity_plus_norn until Glide has loaded the image.
		Glide.with(getContext()).load(Uri.parse(url)).placeholder(R.drawable.btn_activity_plus_norn).into(mImageView);

	}

	/**
	 * 设置按下状态
	 */
	public void setPress(boolean press) {
		this.isPress = press;
		if(press){
			mRelativeLayout.setBackgroundResource(R.color.blue);
		}else{
			mRelativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	public boolean isPress(){
		return isPress;
	}
}
