/*
 * Holds a product's name, share text, share image and web address. shareImg and webUrl have
 * getters only, and no method in this class assigns them.
 */
package com.jalrabex.domain;

public class ProductDetatails {
    private String name;
    private String shareContent;
    private String shareImg;
    private String webUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
