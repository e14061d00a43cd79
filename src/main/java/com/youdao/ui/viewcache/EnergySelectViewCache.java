/*
 * Holds a user's energy total and the list of energy amounts that can be paid. Screens receive it
 * through the various showEnergyPopup methods.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;

import java.util.List;

public class EnergySelectViewCache extends ViewCache {

    /**
     * Starts at 0, while can_pay_list stays null until assigned.
     */
    public int total_energy = 0;
    public List<Integer> can_pay_list;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
       
    }

}
