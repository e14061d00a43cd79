/*
 * Sends one report body by HTTP POST and reports only whether it was accepted.
 */
package com.welrozo.statistics.net;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DSHttpClient {

    /** Posts the encoded report; true when the collector answers 200. */
    public boolean postData(Context context, String url, String payload) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each wait up to 15 seconds before failing.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(payload.getBytes("UTF-8"));
            out.close();
            // Only status 200 counts. Other codes and any exception, including a timeout, return
            // false, and finally always disconnects the opened connection.
            return conn.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
