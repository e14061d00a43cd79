/*
 * Carries one post comment as strings: ids, content, image and thumbnail data, like state and
 * count, floor, author details and time. It is Serializable so the whole object can be passed at
 * once.
 */
package com.youdao.ui.viewmodel;

import java.io.Serializable;

public class PostCommentModel implements Serializable {

    public String comment_img;
    public String news_id;
    public String comment_id;
    public String comment_content;
    public String is_lighten;
    public String floor;
    public String uid;
    public String lights;
    public String nickname;
    public String header;
    public String add_time;
    public String isLandlord;
    public String thumb_img;
    public String thumb_size;
}
