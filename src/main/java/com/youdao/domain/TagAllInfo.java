/*
 * Pairs one TagBoardInfo with the Label list under it; LabelsResultModel carries a list of these.
 */
package com.youdao.domain;

import com.jalrabex.domain.Label;

import java.util.List;

public class TagAllInfo {

    private TagBoardInfo boardInfo;

    private List<Label> tagList;

    /**
     * The accessor is named TagBoardInfo while the field is boardInfo; use the accessor names
     * exactly as written.
     */
    public TagBoardInfo getTagBoardInfo() {
        return boardInfo;
    }

    public void setTagBoardInfo(TagBoardInfo boardInfo) {
        this.boardInfo = boardInfo;
    }

    /**
     * Returns the stored list reference, so edits made through it change this object, and it is
     * null until settagList runs.
     */
    public List<Label> gettagList() {
        return tagList;
    }

    public void settagList(List<Label> tagList) {
        this.tagList = tagList;
    }
}
