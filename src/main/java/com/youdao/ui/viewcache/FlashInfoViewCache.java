/*
 * Holds one flash-sale entry: its id, title, link, card name and image URL. It also holds the
 * start, end, current and warm-up times as ints and the cost and goods prices as floats.
 * YdMainUIManager.changeFlashTime takes this type.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;

public class FlashInfoViewCache extends ViewCache {

    public String id;
    public String title;
    public String url;
    public int startTime;
    public int endTime;
    public int currentTime;
    public String cardName;
    /**
     * Prices are floats, so a value such as 9.9 is stored only approximately.
     */
    public float costPrice;
    public float goodsPrice;
    public int warmupTime;
    public String imageUrl;

    public FlashInfoViewCache() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
