/*
 * Holds the post rows for a tab as a list of TabPostItemViewCache entries, which stays null until
 * assigned.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;

import java.util.List;

public class TabPostViewCache extends ViewCache {

    public List<TabPostItemViewCache> mPostModelList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
