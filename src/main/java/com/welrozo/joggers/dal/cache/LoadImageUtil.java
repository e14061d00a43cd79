/*
 * Declares one operation: loading a large image from a URL into an ImageView while a ProgressBar
 * shows progress.
 */
package com.welrozo.joggers.dal.cache;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

public interface LoadImageUtil {

	public void loadImageBigByProgress(Context context, String url,
			ImageView imageView, ProgressBar pbloading);

}
