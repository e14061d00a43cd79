/*
 * One banner entry: an image string and a link string.
 */
package com.jalrabex.banner;

public class BannerModel {
    public String img;
    public String link;
}
