/*
 * Saves one picture, given as a local path or a URL, into the public Pictures folder and the
 * system gallery, then shows a success or failure toast. run blocks on the download, so it has to
 * run off the main thread, as it does on TaskRunner's thread.
 */
package com.welrozo.joggers;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalrabex.utils.cache.FileUtils;

import java.io.File;

/**
 * 把图片(网址或本地路径)保存到相册
 */
public class SaveImageTask implements TaskItem {
	private final Context context;
	private final String image;

	public SaveImageTask(Context context, String image) {
		this.context = context;
		this.image = image;
	}

	@Override
	public void run() {
		boolean saved = false;
		try {
			File source = new File(image);
			// A string naming an existing file is copied directly. Anything else goes to Glide,
			// whose get() blocks until the download finishes and returns the cached file.
			if (!source.isFile()) {
				source = Glide.with(context).load(image).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
			}
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			// The millisecond timestamp gives saves made at different moments different names.
			File target = new File(dir, "joggers_" + System.currentTimeMillis() + ".jpg");
			FileUtils.copyFile(source, target);
			// Also registers the copied file with the media store so the gallery lists it.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), target.getPath(), target.getName(), null);
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String text = saved ? "图片已保存到相册" : "图片保存失败";
		// Toasts have to be shown on the main thread, so the message is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
