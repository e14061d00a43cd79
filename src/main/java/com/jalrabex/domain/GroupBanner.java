/*
 * Read-only image and link pair, exposed through getters with no setters.
 */
package com.jalrabex.domain;

public class GroupBanner {
    private String img;
    private String link;

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }
}
