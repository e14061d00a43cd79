/*
 * Holds the test result rows as a list of GearTestViewCache entries from this same package.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;

import java.util.List;

public class TestResultViewCache extends ViewCache {

    public List<GearTestViewCache> mResultList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
