/*
 * Row holder that pairs a type string and a value string with a CommentEntity; all three start
 * null until they are set.
 */
package com.jalrabex.data;

public class CommentsTypeEntity {
    private String type;
    private String value;
    private CommentEntity commontEntity;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCommontEntity(CommentEntity commontEntity) {
        this.commontEntity = commontEntity;
    }
}
