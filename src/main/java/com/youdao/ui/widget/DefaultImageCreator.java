/*
 * Fallback ImageCreator kept as one lazily created instance. It makes plain ImageViews and loads a
 * URL with Glide, center-cropped over the placeholder.
 */
package com.youdao.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youdao.R;

public class DefaultImageCreator implements CustomeGridView.ImageCreator {

	private static DefaultImageCreator defaultImageCreator;

	/**
	 * Created on the first call. The second null check inside the lock stops two threads that both
	 * saw null from each making an instance.
	 */
	public static DefaultImageCreator getInstance() {
		if (defaultImageCreator == null) {
			synchronized (Glide.class) {
				if (defaultImageCreator == null) {
					defaultImageCreator = new DefaultImageCreator();
				}
			}
		}
		return defaultImageCreator;
	}

	private DefaultImageCreator() {
	}

	@Override
	public ImageView createImageView(Context context) {
		return new ImageView(context);
	}

	@Override
	public void loadImage(Context context, String url, ImageView imageView,
			int total) {
		Glide.with(context).load(url).placeholder(R.drawable.placeholderfigure).centerCrop()
				.into(imageView);
	}

}
