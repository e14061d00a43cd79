/*
 * Holds one topic: its id, name, view count, sort key, short description, add time, thumbnail and
 * poster image lists, and a fallback resource id.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;

import java.util.ArrayList;

public class TopicItemViewCache extends ViewCache {

    public String topic_id;
    public String name;
    /**
     * pv is an int, while addtime is kept as a long.
     */
    public int pv;
    public String sort;
    public String short_desc;
    public long addtime;
    public ArrayList<String> thumb_img;
    public ArrayList<String> posterImg;
    /**
     * An int resource id, filled by TopicListViewCache.getDefaultItem from
     * BBSPublicData.DEFAULT_RES.
     */
    public int defRes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
