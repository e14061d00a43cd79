/*
 * Holds one news message: image, title, content and add_time, the last kept as text. img and
 * add_time have getters only, so no method here assigns them.
 */
package com.jalrabex.domain;

public class YdNewsMsg {
    private String img;
    private String title;
    private String content;
    private String add_time;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }
}
