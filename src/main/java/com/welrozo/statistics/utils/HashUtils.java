package com.welrozo.statistics.utils;

public class HashUtils {

    /** 64-bit FNV-1a hash of the UTF-16 units, as 16 hex digits. */
    public static String hash64Hex(String text) {
        long h = 0xcbf29ce484222325L;
        for (int i = 0; i < text.length(); i++) {
            h ^= text.charAt(i);
            h *= 0x100000001b3L;
        }
        return String.format("%016x", h);
    }
}
