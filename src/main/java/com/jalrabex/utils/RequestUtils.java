/*
 * Signs request parameters: getRequestSign builds one sorted string of them and md5 hashes it.
 */
package com.jalrabex.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class RequestUtils {

    /**
     * Sign of a request: MD5 (lower-case hex) of its params sorted by key as "k1=v1&k2=v2...",
     * a missing value counting as "".
     */
    public static String getRequestSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts by key, so {b=2, a=1} gives "a=1&b=2"; a null key throws.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return md5(sb.toString());
    }

    public static String md5(String text) {
        try {
            // The text is encoded as UTF-8 before hashing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives each byte 0..255, so %02x writes two digits, 32 characters in
                // all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
