/*
 * Loads an image from a URL into an ImageView through UrlImageViewHelper and hides a progress bar
 * when the helper reports the load as done; one lazily created instance serves every caller.
 */
package com.welrozo.joggers.dal.cache.UrlImageViewHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welrozo.joggers.dal.cache.LoadImageUtil;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class UrlImageLoadUtil implements LoadImageUtil {
	private static UrlImageLoadUtil instance;
	
	private UrlImageLoadUtil(){
		
	}
	
	public static UrlImageLoadUtil getInstance(){
		if(instance == null){
			instance = new UrlImageLoadUtil();
		}
		return instance;
	}

	@Override
	public void loadImageBigByProgress(Context context, String path,
			ImageView view, final ProgressBar progressBar) {
		UrlImageViewHelper.setUrlDrawable(view, path, new UrlImageViewCallback() {
			 @Override
			 public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
				 // Runs from the helper's completion callback whether the bitmap came from its
				 // cache or not, so the progress bar disappears in both cases.
				 progressBar.setVisibility(View.GONE);
			 }
		});			
	}

}
