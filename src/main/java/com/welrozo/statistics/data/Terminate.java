/*
 * A state-change record with an action, extra text and creation time, written by Gson with field
 * names as JSON keys.
 */
package com.welrozo.statistics.data;

import com.google.gson.Gson;

public class Terminate {

    private String action;
    private String extra;
    private long time = System.currentTimeMillis();

    public void setAction(String action) {
        this.action = action;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
