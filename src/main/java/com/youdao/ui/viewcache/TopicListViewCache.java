/*
 * Holds a main topic list and a separate search list, both null until assigned. getDefaultItem
 * builds a stand-alone entry for a topic name. It is created apart from either list, and the
 * caller decides where to put it.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;
import com.youdao.dal.data.BBSPublicData;

import java.util.List;
import java.util.Random;

public class TopicListViewCache extends ViewCache {

    public List<TopicItemViewCache> list;
    public List<TopicItemViewCache> searchList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
    
    /**
     * Builds a new, unsaved topic for the given name. The id is "-1", the name is wrapped in '#',
     * and it gets a fixed short description. For "cats" the name becomes "#cats#".
     */
    public TopicItemViewCache getDefaultItem(String name) {
        TopicItemViewCache cache = new TopicItemViewCache();
        cache.topic_id = "-1";
        cache.name = "#" + name + "#";
        cache.short_desc = "新话题";
        // nextInt(5) yields 0 to 4, so only the first five DEFAULT_RES entries can be picked. The
        // array needs at least five entries, or this index throws.
        cache.defRes = BBSPublicData.DEFAULT_RES[new Random().nextInt(5)];
        return cache;
    }
}
