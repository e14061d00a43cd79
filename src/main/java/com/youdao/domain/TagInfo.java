package com.youdao.domain;

/**
 * The tag a tag list belongs to, as the server names it.
 */
public class TagInfo {

    public String tagId;
    public String tagName;
}
