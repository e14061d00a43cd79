package com.jalrabex.data;

/**
 * List row that wraps a GroupsUserEntitiy with a type string, a value string and a check flag. The
 * setters store whatever they are given without validation.
 */
public class GroupsUserTypeEntity {
    private String type;
    private String value;
    private GroupsUserEntitiy userEntity;
    /**
     * False until setCheck is called.
     */
    private boolean check;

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

    public GroupsUserEntitiy getUserEntity() {
        return userEntity;
    }

    public void setUserEntity(GroupsUserEntitiy userEntity) {
        this.userEntity = userEntity;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
