/*
 * Group notification record that extends NotifiMsgEntity, so it also carries the base message's
 * id, type, status and time fields. It adds the group id, name and header together with the
 * descType, g_add_id and aid strings. It also holds an int atype, which defaults to 0.
 */
package com.jalrabex.data;

public class MsgGroupsEntity extends NotifiMsgEntity {
    private String group_id;
    private String group_name;
    private String group_header;
    private String descType;
    private String g_add_id;
    private String aid;
    private int atype;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_header() {
        return group_header;
    }

    public void setGroup_header(String group_header) {
        this.group_header = group_header;
    }

    public String getDescType() {
        return descType;
    }

    public void setDescType(String descType) {
        this.descType = descType;
    }

    public String getG_add_id() {
        return g_add_id;
    }

    public void setG_add_id(String g_add_id) {
        this.g_add_id = g_add_id;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getAtype() {
        return atype;
    }
}
