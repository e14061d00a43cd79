/*
 * Serializable tag record with an id, a name, an int isHot and a selection flag. isHot can be set
 * but has no getter here. select is not transient, so the selection state is serialized along with
 * the tag.
 */
package com.jalrabex.domain;

import java.io.Serializable;

public class Label implements Serializable {
    private String tagId;
    private String tagName;
    private int isHot;
    private boolean select;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
