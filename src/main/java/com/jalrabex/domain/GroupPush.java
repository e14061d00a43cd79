/*
 * Serializable pair of gid and is_open strings with getters and setters. is_open is text rather
 * than a boolean, so callers compare it as a string.
 */
package com.jalrabex.domain;

import java.io.Serializable;

public class GroupPush implements Serializable {
    private String gid;
    private String is_open;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }
}
