package com.youdao.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.youdao.R;

public class DefaultImageCreator implements CustomeGridView.ImageCreator {

	private static DefaultImageCreator defaultImageCreator;

	private RequestManager requestManager;

	/**
	 * Lazily creates one shared instance; the lock keeps two threads from both creating it.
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
		ImageView imageView = new ImageView(context);
		// requestManager is replaced by each call; loadImage uses the context it is given.
		requestManager = Glide.with(context);

		return imageView;
	}

	@Override
	public void loadImage(Context context, String url, ImageView imageView,
			int total) {
		Glide.with(context).load(url).placeholder(R.drawable.placeholderfigure).centerCrop()
				.into(imageView);
	}

}
