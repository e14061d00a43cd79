/*
 * Reads and writes text files for the statistics module. GPS logs are stored in a GPSLOG folder
 * under the app's internal files directory: write2FileSdcard names each file after the current
 * minute, getGpsFileModel reads every file back and parses it into a LogModel through
 * GpsReportManager, and deleteFile empties the folder. writeFileSdcard instead writes a named .txt
 * file into the cache path. I/O exceptions are caught and logged, so callers receive no error.
 */
package com.jalrabex.statis;

import android.content.Context;

import com.jalrabex.JalraBexApp;
import com.jalrabex.common.AppLog;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.statis.gpslog.GpsReportManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtils {
	public static void writeFileSdcard(String fileName, String message,
			Context context) {
		try {

			// Uses the cache path from the utils FileUtils class, not the GPSLOG folder, and
			// creates that directory first if it is missing.
			File dir = new File(com.jalrabex.utils.FileUtils.getCahePath(context));
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// create the file in which we will write the contents
			String path = dir.getPath();
			path = path + File.separator + fileName + ".txt";
			// FileOutputStream truncates an existing file, so a second write with the same
			// fileName replaces the earlier content.
			FileOutputStream osw = new FileOutputStream(path);
			try {
				osw.write(message.getBytes());
			} finally {
				osw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static File getGpsLogDir(Context context) {
		// A null context falls back to the application instance.
		Context ctx = context != null ? context : JalraBexApp.getAppInstance();
		return new File(ctx.getFilesDir(), "GPSLOG");
	}

	public static List<LogModel> getGpsFileModel(Context context) {
		File dir = getGpsLogDir(context);
		// listFiles returns null when the folder is missing, and in that case the result is an
		// empty list.
		File[] files = dir.listFiles();
		List<LogModel> lms = new ArrayList<LogModel>();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// Subdirectories are skipped. An empty or unreadable file gives "", and Gson
				// returns null for empty input, so that file adds a null entry.
				if (files[i].isFile()) {
					String s = readTxtFile(files[i].getAbsolutePath());
					lms.add(GpsReportManager.getInstance(context).toObject(s));
				}
			}
			AppLog.verbose("zwb", "lms.size:" + lms.size());
		}
		return lms;
	}

	/**
	 * 删除文件夹中的文件
	 */
	public static void deleteFile() {
		File dir = getGpsLogDir(JalraBexApp.getAppInstance());
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			// 如果文件夹中没有文件直接删除文件夹
			if (files != null && files.length != 0) {
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			} else {
				dir.delete();
			}
		}
		AppLog.verbose("zwb", "删除文件夹成功");
	}

	/**
	 * 功 能: 读取txt文件的内容
	 * 
	 * @param filePath
	 *            ：想要读取文件的文件名
	 * @return 返回文件内容
	 */
	public static String readTxtFile(String filePath) {
		String content = "";
		File file = new File(filePath);
		// Returns "" for a directory, a missing file or a read error. Otherwise each line gets a
		// trailing "\n", so a one-line file "abc" yields "abc\n".
		if (file.isDirectory()) {
			SchemeLog.debug("TestFile", "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = new FileInputStream(file);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					try {
						while ((line = buffreader.readLine()) != null) {
							content += line + "\n";
						}
					} finally {
						instream.close();
					}
				}
			} catch (FileNotFoundException e) {
				SchemeLog.debug("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				SchemeLog.debug("TestFile", e.getMessage());
			}
		}
		return content;
	}
	
	public static void write2FileSdcard(String message, Context context) {
		try {
			File dir = getGpsLogDir(context);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Names have minute precision: writes at 10:05:10 and 10:05:50 on the same day share
			// one file name, and the second overwrites the first.
			SimpleDateFormat des = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String filename = des.format(new Date(System.currentTimeMillis()));
			// create the file in which we will write the contents
			String path = dir.getPath();
			path = path + File.separator + filename + ".txt";
			AppLog.verbose("zwb", "file:" + path);
			FileOutputStream osw = new FileOutputStream(path);
			try {
				osw.write(message.getBytes());
			} finally {
				osw.close();
			}
		} catch (Exception e) {
			AppLog.verbose("zwb", "e:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
}
