/*
 * Base notification message extended by MsgGroupsEntity, MsgNewFriendsEntity and MsgYoudaoEntity,
 * so its fields appear in all three. It holds an int _id, which defaults to 0, next to a separate
 * string id, so there are two identifiers. The target id, content, type, status, status time and
 * time are strings stored without parsing.
 */
package com.jalrabex.data;

public class NotifiMsgEntity {
    /**
     * Distinct from the string id below; only set_id and get_id touch this one.
     */
    private int _id;
    private String id;
    private String target_id;
    private String content;
    private String type;
    private String status;
    private String status_time;
    private String time;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_time() {
        return status_time;
    }

    public void setStatus_time(String status_time) {
        this.status_time = status_time;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
