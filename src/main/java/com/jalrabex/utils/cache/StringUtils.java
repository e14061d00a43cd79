package com.jalrabex.utils.cache;

public class StringUtils {

    /** A file name for the url: every character that a path can't hold, and '&', '=' and '?', become '+'. */
    public static String replaceUrlWithPlus(String url) {
        return url.replaceAll("[:/\\\\?&=*\"<>|%#]", "+");
    }
}
