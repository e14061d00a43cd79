/*
 * Group list row that adds a settable notice string to the shared gid, name and header.
 */
package com.jalrabex.data;

public class GroupsListMessageEntity extends GroupsListBaseEntity {
    private String notice;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
