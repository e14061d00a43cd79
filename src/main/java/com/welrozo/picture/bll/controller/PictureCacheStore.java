/*
 * Saves a picture view model to a file named by a generated key and reads it back by that key, so
 * a whole edit session can travel between screens as one short string.
 */
package com.welrozo.picture.bll.controller;

import android.os.SystemClock;

import com.welrozo.picture.ui.viewmodel.PictureCacheViewModel;
import com.jalrabex.JalraBexApp;
import com.jalrabex.utils.FileNameGenerator;
import com.jalrabex.utils.FileObjectUtils;
import com.jalrabex.utils.HuRunUtils;

/**
 * 数据缓存类，可以将对应对象的视图模型进行存储
 */
public class PictureCacheStore {

	
	public static String saveModel(PictureCacheViewModel pictureCacheViewModel){
		if(HuRunUtils.isEmpty(pictureCacheViewModel))
			return null;
		// The key is the MD5 of the image path joined with the uptime in milliseconds, so saving
		// the same picture twice yields distinct keys.
		String key = FileNameGenerator
				.getMD5(pictureCacheViewModel.getImagePath()
						+ SystemClock.uptimeMillis());
		FileObjectUtils.writeObjectFile(JalraBexApp.getAppInstance(), key,
				pictureCacheViewModel);
		return key;
		
	}
	public static PictureCacheViewModel loadModel(String key){
		if(HuRunUtils.isEmpty(key))
			return null;
		PictureCacheViewModel  pictureCacheViewModel = (PictureCacheViewModel) FileObjectUtils.readObjectFromFile(JalraBexApp.getAppInstance(), key);
		// convert() runs on every loaded model before it is returned.
		pictureCacheViewModel.convert();
		return pictureCacheViewModel;
		
	}
	
}
