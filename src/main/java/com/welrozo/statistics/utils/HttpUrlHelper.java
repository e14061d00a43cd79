/*
 * Compresses the text's UTF-8 bytes with GZIP and returns them as a single Base64 line with no
 * line breaks.
 */
package com.welrozo.statistics.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class HttpUrlHelper {

    public static String GZIPBase64Encode(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(text.getBytes("UTF-8"));
        // Closing writes the GZIP trailer, so it must come before the bytes are taken.
        gzip.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
