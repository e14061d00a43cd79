/*
 * Mutable holder of four nullable strings: an id, a status, a header and a nickname. Each has a
 * plain getter and setter, and the setters store values without any check.
 */
package com.jalrabex.data;

public class GroupsMessageEntity {
    private String id;
    private String status;
    private String header;
    private String nickname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
