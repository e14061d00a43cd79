/*
 * Pairs one TagInfo with the posts listed under it. Both fields stay null until a caller sets
 * them.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;
import com.youdao.domain.TagInfo;

import java.util.List;

public class TagListViewCache extends ViewCache {

    public TagInfo tagInfo;
    
    /**
     * Uses the same row type as TabPostViewCache, so one row binding serves both screens.
     */
    public List<TabPostItemViewCache> postList;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
       
    }
}
