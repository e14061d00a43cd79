/*
 * Resolves and deletes the statistics file latlng.log through FileObjectUtils, using the caller's
 * context.
 */
package com.jalrabex.statis;

import android.content.Context;

import com.jalrabex.utils.FileObjectUtils;

import java.io.File;

public class FileManager {
	
	private static final String LATLNG_FILE_NAME = "latlng.log";
	
	public static File getFile(Context context){
		return FileObjectUtils.getFile(context, LATLNG_FILE_NAME);
	}
	
	// 清除统计模块数据
	public static void clearStatisData(Context context) {
		FileObjectUtils.deleteFile(context, LATLNG_FILE_NAME);
	}
}
