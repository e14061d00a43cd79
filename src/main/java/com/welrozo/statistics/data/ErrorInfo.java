/*
 * Error record holding a message and its creation time, written by Gson with the field names as
 * JSON keys.
 */
package com.welrozo.statistics.data;

import com.google.gson.Gson;

public class ErrorInfo {

    private String message;
    private long time = System.currentTimeMillis();

    public void setMessage(String message) {
        this.message = message;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
