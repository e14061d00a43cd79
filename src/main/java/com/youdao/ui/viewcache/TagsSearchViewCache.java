/*
 * Holds the tag search screen's results as post rows. It also keeps the full TagAllInfo list,
 * which TagsSearchUIManager.showLabelList receives in the same form.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;
import com.youdao.domain.TagAllInfo;

import java.util.List;

public class TagsSearchViewCache extends ViewCache {

    public List<TabPostItemViewCache> mSearchResult;
    public List<TagAllInfo> gTagAllInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
