/*
 * Holds a name, a phone number and a gender for display, with gender kept as an int code.
 */
package com.welrozo.joggers.group.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;

public class CollectInfoViewCache extends ViewCache {

    public String  name;
    public String  phone;
    public int    gender;

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
