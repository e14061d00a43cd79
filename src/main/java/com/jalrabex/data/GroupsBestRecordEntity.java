package com.jalrabex.data;

/**
 * Holds one user entry with a record: uid, header and nickname identify the user, and value and
 * record are kept as strings. All five are stored exactly as given, with no parsing or checks.
 */
public class GroupsBestRecordEntity {
    private String uid;
    private String header;
    private String nickname;
    private String value;
    private String record;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRecord() {
        return record;
    }
}
