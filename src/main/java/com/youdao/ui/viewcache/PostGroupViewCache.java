/*
 * Declares no fields, so an instance carries only what ViewCache itself holds.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;

public class PostGroupViewCache extends ViewCache {

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
       
    }
}
