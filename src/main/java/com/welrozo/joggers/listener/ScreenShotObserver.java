/*
 * Watches the external image store and, when a new image shows up that looks like a fresh
 * screenshot, opens ScreenShotForShareActivity with the image path. A single shared instance is
 * created by startObserve and registered with the content resolver, and stopObserve unregisters
 * it. Each change notification reads the newest row and passes it through three checks, all of
 * which must pass: recent enough, "screenshot" in the path, and no larger than the screen.
 * lastImageCount is kept across notifications so that only a rise in the image count is handled.
 */
package com.welrozo.joggers.listener;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore.Images.Media;

import com.welrozo.joggers.activity.ScreenShotForShareActivity;
import com.jalrabex.common.AppLog;
import com.jalrabex.utils.HuRunUtils;

public class ScreenShotObserver extends ContentObserver {
	private static ScreenShotObserver instance;
	private Context context;
	private int lastImageCount;

	private ScreenShotObserver(Context context) {
		// No Handler is passed, so onChange is not posted to a chosen Looper; it runs on whatever
		// thread delivers the notification.
		super(null);
		this.context = context;
	}

	/**
	 * The instance is built once, so only the first Context passed is kept; later calls just
	 * register the same observer again.
	 */
	public static void startObserve(Context context) {
		if (instance == null)
			instance = new ScreenShotObserver(context);
		AppLog.info("jj", "ScreenShot startObserve");
		instance.registerObserver();
	}

	/**
	 * Only valid after startObserve has created the instance.
	 */
	public static void stopObserve() {
		instance.unregisterObserver();
		AppLog.info("jj", "ScreenShot stopObserve");
	}

	private void registerObserver() {
		context.getContentResolver().registerContentObserver(Media.EXTERNAL_CONTENT_URI, false, this);
	}

	private void unregisterObserver() {
		context.getContentResolver().unregisterContentObserver(this);
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		AppLog.error("jj", "ScreenShot onchange " + selfChange);
		Cursor cursor = null;
		String[] mediaProjections = { Media.DATE_ADDED, Media.DATA };
		try {
			cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, mediaProjections, null, null, "date_modified desc");
			if (cursor == null) {
				return;
			}
			int currentImageCount = cursor.getCount();
			// Zero means no baseline yet, so the first change records the count and still goes on
			// to check the newest image. After that, only a growing count is handled. With a
			// baseline of 40, a change with 40 images (an edit or delete) returns, and a change
			// with 41 moves on to the checks.
			if (lastImageCount == 0) {
				lastImageCount = currentImageCount;
			} else {
				if (lastImageCount < currentImageCount) {
					lastImageCount = currentImageCount;
				} else {
					return;
				}
			}
			// 处理获取到第一行数据
			if (cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
				long addTime = cursor.getLong(cursor.getColumnIndex(Media.DATE_ADDED));
				if (isRecentlyTaken(addTime) && isScreenshotName(path) && isFitScreen(path)) {
					reportScreenshot(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 判断拍摄图片是否是3秒内
	 */
	private boolean isRecentlyTaken(long addTime) {
		// DATE_ADDED is in seconds, so it is scaled to milliseconds first. An image added 2 s ago
		// gives 2000 and passes; one added 5 s ago gives 5000 and fails.
		long realAddTime = System.currentTimeMillis() - addTime * 1000;
		AppLog.debug("jj", "addTime :" + realAddTime);
		return realAddTime < 3000;
	}

	/**
	 * 判断图片尺寸是否不超过屏幕尺寸
	 */
	private boolean isFitScreen(String path) {
		int[] wh = HuRunUtils.getScreenWH(context);
		BitmapFactory.Options op = new BitmapFactory.Options();
		// Only the bounds are decoded, so the image size is read without loading the pixels.
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);
		return wh[0] >= op.outWidth && wh[1] >= op.outHeight;
	}

	/**
	 * 判断路径是否是截图
	 */
	private boolean isScreenshotName(String path) {
		// Case-insensitive substring match, so "Screenshot" and "SCREENSHOTS" anywhere in the full
		// path both count.
		return path.toLowerCase().contains("screenshot");
	}

	/**
	 * 申请上报截图
	 */
	private void reportScreenshot(String path) {
		AppLog.error("jj", "ScreenShot doReport " + path);
		Intent intent = new Intent(context, ScreenShotForShareActivity.class);
		intent.putExtra("sharePath", path);
		// NEW_TASK is needed because the stored context need not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
