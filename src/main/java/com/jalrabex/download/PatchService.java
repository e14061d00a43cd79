/*
 * Downloads a file into the download folder from the URL, name and MD5 given in the start intent.
 * It stops itself after a file error, a success or a failure, and it shows no notification.
 */
package com.jalrabex.download;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

/**
 * 类说明 下载补丁更新
 * 
 */
public class PatchService extends DownloadBaseService {

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A restart with a null intent stops at once and asks not to be restarted.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		down_url = intent.getStringExtra("Key_Down_Url");
		file_md5 = intent.getStringExtra("Key_File_MD5");
		file_name = intent.getStringExtra("Key_File_Name");

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void createFileSuccess() {
		super.createFileSuccess();

		createThread();
	}

	@Override
	public void createFileFail() {
		super.createFileFail();

		// The message asks the user to check the SD card.
		Toast.makeText(this, "请检查SD卡", Toast.LENGTH_SHORT).show();
		stopSelf();
	}

	@Override
	protected void downSuccess() {
		super.downSuccess();
		stopSelf();
	}

	@Override
	protected void downFail() {
		super.downFail();
		stopSelf();
	}
}
