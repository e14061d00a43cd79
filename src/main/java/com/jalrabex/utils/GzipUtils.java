/*
 * Round-trips text through UTF-8, gzip and single-line Base64, and uncompress undoes exactly what
 * compress produces.
 */
package com.jalrabex.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Text gzipped and carried as Base64, and back. */
public class GzipUtils {

    public static String compress(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(text.getBytes("UTF-8"));
        // Closing the gzip stream writes its final block and trailer, so the close must come
        // before toByteArray.
        gzip.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static String uncompress(String text) throws IOException {
        // Text that is not Base64 of gzip data fails here with an exception rather than returning
        // null.
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = gzip.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        gzip.close();
        return out.toString("UTF-8");
    }
}
