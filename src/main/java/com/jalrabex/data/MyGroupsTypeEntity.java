package com.jalrabex.data;

import com.jalrabex.domain.MyGroup;

/**
 * Selectable list row that pairs a MyGroup with a checked flag, which starts false; setChecked
 * changes only the flag and leaves the group untouched.
 */
public class MyGroupsTypeEntity {
    private MyGroup myGroupEntity;
    private boolean checked;

    public MyGroup getMyGroupEntity() {
        return myGroupEntity;
    }

    public void setMyGroupEntity(MyGroup myGroupEntity) {
        this.myGroupEntity = myGroupEntity;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
