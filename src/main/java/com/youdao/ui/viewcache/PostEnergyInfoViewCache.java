/*
 * Holds one energy record, covering its sender, amount added, date, weekday, description and raw
 * type string. getType maps that string to one of two int codes for display.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.data.PostLikeEntity;
import com.jalrabex.ui.viewcache.ViewCache;

public class PostEnergyInfoViewCache extends ViewCache {

    /**
     * getType returns either TYPE_NORMAL or TYPE_SYSTEM.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SYSTEM = 1;
    private final String POST = "post";
    private final String PAID = "paid";

    public String record_id;
    public PostLikeEntity from_user;
    public int energy_add;
    public String date;
    public String week;
    public String description;
    public String type;

    /**
     * Only the exact string "post" maps to TYPE_SYSTEM (1). Any other value, such as "paid", maps
     * to TYPE_NORMAL (0), and so does null, because the call is made on the constant and never
     * dereferences type.
     */
    public int getType() {
        if (POST.equals(type))
            return TYPE_SYSTEM;
        return TYPE_NORMAL;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
       
    }
}
