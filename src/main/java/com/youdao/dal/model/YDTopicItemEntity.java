package com.youdao.dal.model;

import java.util.ArrayList;

/**
 * Topic item with camelCase keys; both image lists stay null unless filled.
 */
public class YDTopicItemEntity {

    public String topicId;
    public String shortDesc;
    public String title;
    public ArrayList<String> thumbImg;
    public ArrayList<String> posterImg;

}
