/*
 * Holds one recommended gear for display, with id, name, price, currency, likes, picture, possess,
 * title, level and function tag as public fields the caller fills.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;

/**
 * A recommended gear as the test result screen shows it.
 */
public class GearTestViewCache extends ViewCache {

    public String gearId;
    public String name;
    public String price;
    public int currency;
    public int likes;
    public String image;
    public int possess;
    public String title;
    public String level;
    public String funcTag;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
