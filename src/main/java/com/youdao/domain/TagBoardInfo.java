/*
 * Holds a board's id and name as strings, both null until set; TagAllInfo nests it.
 */
package com.youdao.domain;

public class TagBoardInfo {

    private String boardId;
    private String boardName;

    /**
     * getboardId and the other accessors keep a lower-case letter after get or set, so use them
     * exactly as named.
     */
    public String getboardId() {
        return boardId;
    }

    public void setboardId(String boardId) {
        this.boardId = boardId;
    }

    public String getboardName() {
        return boardName;
    }

    public void setboardName(String boardName) {
        this.boardName = boardName;
    }

}
