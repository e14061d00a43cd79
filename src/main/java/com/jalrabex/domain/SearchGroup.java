/*
 * Holds one group from a search result: gid, header, name, sogan and an int status. Unlike MyGroup
 * it defines no equals, so two instances are equal only if they are the same object. sogan has a
 * getter only.
 */
package com.jalrabex.domain;

public class SearchGroup {
    private String gid;
    private String header;
    private String name;
    private String sogan;
    private int status;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSogan() {
        return sogan;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
