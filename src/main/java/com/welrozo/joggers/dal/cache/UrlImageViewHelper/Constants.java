/*
 * Shared constants for the image helper: a logging switch that is off, a log tag and the Honeycomb
 * API level.
 */
package com.welrozo.joggers.dal.cache.UrlImageViewHelper;

public interface Constants {

    public boolean LOG_ENABLED = false;
    public int HONEYCOMB = android.os.Build.VERSION_CODES.HONEYCOMB;// Level 11
    public String LOGTAG = "UrlImageViewHelper";
}
