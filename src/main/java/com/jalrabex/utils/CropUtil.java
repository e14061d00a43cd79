/*
 * Helpers for launching the system crop screen, encoding a bitmap as PNG bytes or writing it to a
 * file under the external directory, and closing streams quietly. makeTempFile relies on closeIO
 * to release its output stream.
 */
package com.jalrabex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropUtil {
	/**
	 * Always encodes as lossless PNG, whose quality setting Android ignores, and logs the byte
	 * count to standard output.
	 */
	public static byte[] compressPhotoByte(Bitmap bitmap, int compressionRatio,
			int bitmapwidth) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// 压缩
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		System.out.println("" + out.size());
		return out.toByteArray();
	}

	/**
	 * Null streams are skipped; an IOException is printed and swallowed rather than thrown.
	 */
	public static void closeIO(InputStream inputstream,
			OutputStream outstream) {
		try {
			if (inputstream != null) {
				inputstream.close();
			}
			if (outstream != null) {
				outstream.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public static File makeTempFile(Context context, Bitmap cropbitmap, String name) {
		byte[] photo = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		cropbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		photo = out.toByteArray();
		// File.delete only removes an empty directory. If the folder still holds files it stays in
		// place, mkdir then returns false, and the file is written into the existing folder.
		File fileDir = new File(FileNameGenerator.getExternalDir(context) + "/runing");
		// 生成外存储卡文件夹
		if (fileDir.exists() && fileDir.isDirectory()) {
			fileDir.delete();
		}
		fileDir.mkdir();

		File file = new File(FileNameGenerator.getExternalDir(context) + "/runing", name);
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
			os.write(photo);
			os.flush();
			// A file that exists but is empty counts as failure and gives null, as does any
			// exception while opening or writing.
			if (file.exists() && file.length() > 0) {
				return file;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeIO(null, os);
		}
		return null;
	}

	/**
	 * Nothing happens when data is null. Because of return-data, the crop screen returns a square
	 * 180 by 180 bitmap in the result intent's extras. The result arrives in the activity's
	 * onActivityResult with request code 2, which the caller must match.
	 */
	public static void cropImageUri(Activity activity, Intent data) {
		if (data != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(data.getData(), "image/*");
			intent.putExtra("crop", "true");
			// 设置宽高比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			// 设置位图的大小
			intent.putExtra("outputX", 180);
			intent.putExtra("outputY", 180);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection

			activity.startActivityForResult(intent, 2);
		}
	}

}
