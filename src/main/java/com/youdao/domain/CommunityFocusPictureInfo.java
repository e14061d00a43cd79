package com.youdao.domain;

/**
 * A picture of the community's banner or show-time row and the page it opens.
 */
public class CommunityFocusPictureInfo {

    private String pictureUrl;
    private String linkUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getLingkUrl() {
        return linkUrl;
    }
}
