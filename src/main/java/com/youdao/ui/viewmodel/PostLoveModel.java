/*
 * One entry of a like list for a post or comment, pairing a user id with a header string. It can
 * be built empty or with both values.
 */
package com.youdao.ui.viewmodel;

import java.io.Serializable;

/**
 * @title：PostLoveModel
 * @package：com.youdao.ui.viewmodel
 * @description：帖子/评论 点赞列表 model
 */
public class PostLoveModel implements Serializable {

    public String uid;
    public String header;


    public PostLoveModel() {
    }

    public PostLoveModel(String uid, String header) {
        this.uid = uid;
        this.header = header;
    }
}
