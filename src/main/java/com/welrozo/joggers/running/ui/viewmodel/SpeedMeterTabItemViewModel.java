/*
 * Parcelable-typed display data for one speed-meter row: distance and speed text, a fastest value,
 * two progress values and a drawable resource id.
 */
package com.welrozo.joggers.running.ui.viewmodel;

import android.os.Parcel;

public class SpeedMeterTabItemViewModel extends ViewModel {
    public String distanceKMStr;
    public String speed;
    public String fastest;

    public float speedProgress;
    public float avgProgress;

    public int drawbleId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
