/*
 * Static file and image helpers with no shared state. The cache folder they return is also where
 * HuRunUtils saves its pictures.
 */
package com.jalrabex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot is looked up, lowercased, so "a.tar.GZ" is looked up as
        // "gz". No dot, or an unknown extension, gives application/octet-stream.
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    /** The app's cache folder, on external storage where there is one. */
    public static String getCahePath(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static Bitmap getBitmap(String url) {
        try {
            // Blocks for up to ten seconds to connect and up to ten more to read, so it must run
            // off the main thread. Any failure, and any data BitmapFactory can't decode, gives
            // null.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Paths of the files in the folder, by name. */
    public static List<String> getFilesName(String dir) {
        List<String> names = new ArrayList<String>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    names.add(f.getAbsolutePath());
                }
            }
        }
        // All entries share one folder, so sorting the absolute paths orders them by file name.
        // Subfolders are skipped, and a missing folder gives an empty list.
        java.util.Collections.sort(names);
        return names;
    }

    public static int getFileCount(String dir) {
        return getFilesName(dir).size();
    }

    public static String encodeBase64File(String path) throws Exception {
        // Reads the whole file into memory and returns it as one Base64 line with no breaks.
        InputStream in = new FileInputStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static void decoderBase64File(String base64, String path) throws Exception {
        // Creates or replaces the file at path with the decoded bytes.
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(path);
        out.write(data);
        out.close();
    }
}
