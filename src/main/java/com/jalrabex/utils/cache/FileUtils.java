/*
 * Static helpers for plain file I/O: reading a file or stream as text, writing text over a file,
 * copying a file byte for byte, and saving a log string as a .log file. Each helper opens and
 * closes its own streams in finally blocks. Callers pass in File or InputStream objects and get
 * back a String or a File.
 */
package com.jalrabex.utils.cache;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    private static final int BUFFER = 8192;

    /**
     * 读取文件数据<br>
     *
     * @param file
     * @return
     * @throws IOException
     */
    public static String readTextFile(File file) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            return readTextInputStream(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Decodes with the platform default charset and appends \r\n after every line. A non-empty
     * result therefore always ends with CRLF, and LF endings become CRLF. An empty stream gives an
     * empty string. Closing the reader also closes the stream passed in.
     */
    public static String readTextInputStream(InputStream in) throws IOException {
        StringBuffer buffer = new StringBuffer();
        String line = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append("\r\n");
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return buffer.toString();
    }

    /**
     * 写入文件<br>
     *
     * @param file
     * @param text
     * @throws IOException
     */
    public static void writeTextFile(File file, String text) throws IOException {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(file));
            // Replaces any existing contents. Bytes are encoded with the platform default charset.
            out.write(text.getBytes());
        } finally {
            if (null != out) {
                out.close();
            }
        }
    }

    public static File getExternalCacheDir(Context context) {
        File externalCacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator
                + "hupu/joggers/statis");
        if (!externalCacheDir.exists()){
            externalCacheDir.mkdirs();
        }
        return externalCacheDir;
    }

    /**
     * Writes message to <dir>/<fileName>.log. The dir is hupu/joggers/statis when external storage
     * is mounted and the app cache directory otherwise. An existing file is overwritten.
     */
    public static File writeFileSdcard(Context context,String fileName,String message){

        File file = null;
        try {
            String cachePath = "";
            // 有存储的SDCard
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                cachePath = getExternalCacheDir(context).getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
            File fold = new File(cachePath);
            if(!(fold.exists()))
                if (!fold.mkdirs())
                {

                }
            String filename = fold.getPath() + File.separator + fileName + ".log";// fileName为你要保存的文件名字

            file = new File(filename);
            FileOutputStream outputStream = new FileOutputStream(filename);
            try {
                outputStream.write(message.getBytes());
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Exceptions are only printed. The returned File is null if the failure came before it was
        // created, and it may name a missing or partial file if the write failed.
        return file;
    }

    public static void copyFile(File src, File dst) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dst));
            // Copies in 8 KB chunks until read returns -1. The flush pushes the buffered tail to
            // dst before the streams close.
            byte[] buf = new byte[BUFFER];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
}
