/*
 * Carries the speed meter screen's data: the tab rows, an average string, a distance, an average
 * progress value and a list of doubles. It writes this data to a Parcel and reads it back in one
 * fixed order.
 */
package com.welrozo.joggers.running.ui.viewcache;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;

import java.util.ArrayList;
import java.util.List;

public class SpeedMeterViewCache extends com.jalrabex.ui.viewcache.ViewCache {
    public List<SpeedTabItemViewModel> speedTabItemViewModels;
    public float avgProgress=0;
    public String distance;
    public String avgPs="";
    public List<Double> peisuList;

    /**
     * Reads the values back in writeToParcel's order: the typed list, the float, two strings, then
     * the Double list.
     */
    protected SpeedMeterViewCache(Parcel in) {
        this.speedTabItemViewModels = in.createTypedArrayList(SpeedTabItemViewModel.CREATOR);
        this.avgProgress = in.readFloat();
        this.distance = in.readString();
        this.avgPs = in.readString();
        this.peisuList = new ArrayList<Double>();
        // readList fills the list created just above; Double's class loader covers the boxed
        // values.
        in.readList( this.peisuList, Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<SpeedMeterViewCache> CREATOR = new Parcelable.Creator<SpeedMeterViewCache>() {
        @Override
        public SpeedMeterViewCache createFromParcel(Parcel source) {
            return new SpeedMeterViewCache(source);
        }

        @Override
        public SpeedMeterViewCache[] newArray(int size) {
            return new SpeedMeterViewCache[size];
        }
    };
    /**
     * No-argument constructor for building the cache directly. Its fields start null, except
     * avgProgress at 0 and avgPs as an empty string.
     */
    public SpeedMeterViewCache(){

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.speedTabItemViewModels);
        dest.writeFloat(this.avgProgress);
        dest.writeString(this.distance);
        dest.writeString(this.avgPs);
        dest.writeList(this.peisuList);
    }
}
