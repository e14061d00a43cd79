/*
 * Friend notification record: the shared NotifiMsgEntity message fields plus user id, name and
 * header strings, each with a plain getter and setter.
 */
package com.jalrabex.data;

public class MsgNewFriendsEntity extends NotifiMsgEntity {
    private String user_id;
    private String user_name;
    private String user_header;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_header() {
        return user_header;
    }

    public void setUser_header(String user_header) {
        this.user_header = user_header;
    }
}
