/*
 * A static file store; init sets the folder under the app's files directory and must run first.
 * writeToFile saves each payload in its own file named by the current milliseconds. getCacheList
 * returns the files oldest first, and readText and deleteFile reach a file by name.
 */
package com.welrozo.statistics.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reports that could not be sent wait as files in a folder of their own, oldest dropped past the size limit. */
public class CacheUtils {

    private static File dir;
    /**
     * Size limit for the folder, 1 MiB by default.
     */
    private static long cacheSize = 1024 * 1024;

    public static void init(Context context) {
        dir = new File(context.getFilesDir(), "statistics");
        dir.mkdirs();
    }

    public static void setCacheSize(long size) {
        cacheSize = size;
    }

    public static List<File> getCacheList() {
        File[] files = dir == null ? null : dir.listFiles();
        List<File> list = new ArrayList<File>();
        if (files != null) {
            list.addAll(Arrays.asList(files));
            // Names are millisecond times plus ".log", so for numbers of equal length the name
            // order is the order of writing.
            java.util.Collections.sort(list);
        }
        return list;
    }

    public static String readText(String name) {
        try {
            File f = new File(dir, name);
            byte[] data = new byte[(int) f.length()];
            FileInputStream in = new FileInputStream(f);
            int off = 0;
            int n;
            try {
                // Loops because one read may return fewer bytes than asked; it stops at the file
                // length or at end of stream.
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
            } finally {
                in.close();
            }
            return new String(data, 0, off, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean deleteFile(String name) {
        return new File(dir, name).delete();
    }

    public static boolean writeToFile(String payload) {
        if (dir == null) {
            return false;
        }
        List<File> files = getCacheList();
        long total = payload.length();
        for (File f : files) {
            total += f.length();
        }
        // Deletes oldest first until the total fits. For example, files of 600 KB and 500 KB plus
        // a 100 KB payload total 1200 KB, so only the 600 KB file goes, leaving 600 KB.
        for (int i = 0; total > cacheSize && i < files.size(); i++) {
            total -= files.get(i).length();
            files.get(i).delete();
        }
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".log"));
            try {
                out.write(payload.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
