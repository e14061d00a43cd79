/*
 * Mutable holder pairing an Android Bitmap with a name, an id, a resId and a selection flag. resId
 * has only a getter. The Bitmap is held by reference, so its pixels stay reachable for as long as
 * this object is.
 */
package com.jalrabex.domain;

import android.graphics.Bitmap;

public class ImageInfo {
    private Bitmap bitmap;
    private String name;
    private int id;
    private int resId;
    private boolean select;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResId() {
        return resId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
