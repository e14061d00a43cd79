package com.youdao.domain;

/**
 * A board shown beside the questions of a tag: its picture, name, description and link.
 */
public class TagsAskBoardsInfo {

    private String img;
    private String name;
    private String desc;
    private String link;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }
}
