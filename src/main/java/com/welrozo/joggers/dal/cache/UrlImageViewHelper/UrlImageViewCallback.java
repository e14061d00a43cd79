/*
 * Callback that receives the target ImageView, the loaded Bitmap, its url and whether it came from
 * cache.
 */
package com.welrozo.joggers.dal.cache.UrlImageViewHelper;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface UrlImageViewCallback {
	public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url,
			boolean loadedFromCache);
}
