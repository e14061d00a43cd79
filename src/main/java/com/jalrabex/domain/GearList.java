/*
 * Record of gearId, name, image, currency, price and likes, all kept as Strings. Because price and
 * likes are text, sorting or summing them needs parsing first. gearId and currency have getters
 * but no setters, so after construction only name, image, price and likes can be changed here.
 */
package com.jalrabex.domain;

public class GearList {
    private String gearId;
    private String name;
    private String image;
    private String currency;
    private String price;
    private String likes;

    public String getGearId() {
        return gearId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }
}
