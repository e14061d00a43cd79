/*
 * Base service that downloads one file into a hupu/download folder on external storage and checks
 * it against an expected MD5. Each start runs createFile, which prepares an empty target file and
 * sets a flag, then calls the createFileSuccess or createFileFail hook. Subclasses must set
 * down_url, file_md5 and file_name before that, and they call createThread from the success hook.
 * createThread either reports success at once or starts a background thread that streams the URL
 * into the file and reports progress through onProgressChanged. The result goes back through
 * handler as a DOWN_OK or DOWN_ERROR message, which calls downSuccess or downFail.
 */
package com.jalrabex.download;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalrabex.utils.HuRunUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DownloadBaseService extends Service {
	public static final String KonkaApplication = "hupu/download";

	/**
	 * Ten seconds, used for both the connect timeout and the read timeout.
	 */
	public static final int TIMEOUT = 10 * 1000;// 超时

	/**
	 * Both set by createFile and read by the download thread, the MD5 checks and the subclasses'
	 * success hooks.
	 */
	protected File updateDir = null;
	protected File updateFile = null;
	protected boolean isCreateFileSucess;
	protected String down_url;
	protected String file_md5;
	protected String file_name;

	/**
	 * Message codes that handler turns into the downSuccess and downFail calls.
	 */
	protected final int DOWN_OK = 1;
	protected final int DOWN_ERROR = 0;
	/**
	 * Set true once the response stream opens; only the downSuccess and downFail hooks set it back
	 * to false.
	 */
	protected boolean isDowning = false;//正在下载
	/**
	 * Progress is reported in steps of this many percent.
	 */
	private static final int	down_step_custom   = 3 ;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start, so file_name must already hold the value from this start's intent.
		createFile(file_name);
		if (isCreateFileSucess) {
			createFileSuccess();
		} else {
			createFileFail();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	protected void createFile(String file_name) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// Starts out true; any failed check below sets it back to false.
			isCreateFileSucess = true;

			updateDir = new File(Environment.getExternalStorageDirectory() + "/hupu/download/");
			updateFile = new File(updateDir + "/" + file_name);
			// Canonical paths make a name such as "../x" resolve outside the folder, so such a
			// name is refused before any file is touched.
			if (!isInsideDir(updateDir, updateFile)) {
				isCreateFileSucess = false;
				return;
			}
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}

			// Every file in the folder whose name starts with "patch" is removed before the new
			// target is made, including the target itself if its name has that prefix.
			File[] oldFiles = updateDir.listFiles();
			if (oldFiles != null) {
				for (File file1 : oldFiles) {
					if (file1.getName().startsWith("patch"))
						file1.delete();
				}
			}

			try {
				// Any older copy is deleted, so the new file always starts empty.
				if (updateFile.exists())
					updateFile.delete();
				updateFile.createNewFile();
			} catch (IOException e) {
				isCreateFileSucess = false;
				e.printStackTrace();
			}

		} else {
			isCreateFileSucess = false;
		}
	}

	/**
	 * The separator is appended so that a sibling such as ".../download2/x" does not pass as
	 * inside ".../download"; an IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	protected void createFileSuccess() {
	}

	protected void createFileFail() {
	}

	protected void downSuccess() {
		isDowning = false;
	}

	protected void downFail() {
		isDowning = false;
	}

	/**
	 * 先判断MD5值是否一样，一样不更新，不一样更新
	 */
	public void createThread() {
		// When the local file's MD5 equals file_md5 (a case-sensitive check here), DOWN_OK is
		// posted without any network use. Any exception, for example from a null file_md5, falls
		// back to downloading.
		try {
			String file_local_md5 = HuRunUtils.fileMD5(updateFile.getAbsolutePath());
			if (file_md5.equals(file_local_md5)) {
				Message msg = new Message();
				msg.what = DOWN_OK;
				handler.sendMessage(msg);
			} else {
				new DownloadThread().start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			new DownloadThread().start();
		}
	}

	/**
	 * Runs the download off the service's thread and sends exactly one result message to handler.
	 */
	private class DownloadThread extends Thread {
		/**
		 * 执行
		 */
		public void run() {
			Message msg = new Message();
			try {
				long downloadSize = downloadUpdateFile(down_url, updateFile.toString());
				Log.i("jj","update size:"+downloadSize);
				// The file counts as loaded only when its MD5 is the one the server gave; any other is
				// deleted, so no install or patch uses it.
				if (downloadSize > 0 && HuRunUtils.fileMD5(updateFile.getAbsolutePath()).equalsIgnoreCase(file_md5)) {
					msg.what = DOWN_OK;
					handler.sendMessage(msg);
				} else {
					updateFile.delete();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A 404, a timeout or any stream error all end here as DOWN_ERROR.
				msg.what = DOWN_ERROR;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Built during service construction, so its messages are handled on that thread and not on
	 * DownloadThread.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_OK:
				downSuccess();
				break;
			case DOWN_ERROR:
				downFail();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * @param down_url 下载链接
	 * @param filedown  文件名
	 * @return
	 * @throws Exception
	 */
	public long downloadUpdateFile(String down_url, String filedown) throws Exception {
		// down_step holds the last reported percentage and is always a multiple of
		// down_step_custom.
		int down_step = 0;// 提示step
		int totalSize;// 文件总大小
		int downloadCount = 0;// 已经下载好的大小
		InputStream inputStream = null;
		OutputStream outputStream = null;

		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);

		// This is -1 when the server sends no length. The ratio below is then negative, so only
		// the first chunk reports progress.
		totalSize = httpURLConnection.getContentLength();
		// Only 404 is rejected here; other error codes make getInputStream throw instead.
		if (httpURLConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}
		try {
			inputStream = httpURLConnection.getInputStream();
			outputStream = new FileOutputStream(filedown, false);// 文件存在则覆盖掉

			byte[] buffer = new byte[1024];
			int readsize = 0;
			isDowning=true;//执行下载

			while ((readsize = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readsize);
				downloadCount += readsize;// 时时获取下载到的大小

				// The first chunk always reports 3. For example, with totalSize 100000, the next
				// report (6) comes once 6000 bytes have arrived. Each report adds only 3, however
				// large the jump, so the last report is 99 at most and can lag behind the real
				// percentage.
				if (down_step == 0 || (downloadCount * 1.0 / totalSize * 100 - down_step >= down_step_custom)) {

					down_step += down_step_custom;
					onProgressChanged(down_step);
				}
			}
		} finally {
			// The output stream is closed in the inner finally, so it is closed even if closing
			// the input throws.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			try {
				if (inputStream != null)
					inputStream.close();
			} finally {
				if (outputStream != null)
					outputStream.close();
			}
		}

		// This is the count of bytes written, so an empty body returns 0, which the caller treats
		// as a failure.
		return downloadCount;
	}

	/**
	 * Called on the download thread, so overrides must not assume the service's own thread.
	 */
	protected void onProgressChanged(int step) {

	};

}
