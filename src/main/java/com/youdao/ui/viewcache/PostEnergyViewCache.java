/*
 * Holds one page of energy records: a record count and a list of PostEnergyInfoViewCache entries.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;

import java.util.List;

public class PostEnergyViewCache extends ViewCache {

    /**
     * Kept as its own int, apart from the list, so it is not derived from records.size().
     */
    public int record_count;
    public List<PostEnergyInfoViewCache> records;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
       
    }
}
