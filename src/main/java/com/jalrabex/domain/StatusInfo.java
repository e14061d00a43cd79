/*
 * Holds a serializable code and message pair. code has no setter, so only msg can be changed
 * through its methods.
 */
package com.jalrabex.domain;

import java.io.Serializable;

public class StatusInfo implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
