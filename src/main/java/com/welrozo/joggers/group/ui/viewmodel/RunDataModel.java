/*
 * Holds one date, kept as a string, together with a mileage value kept as a double.
 */
package com.welrozo.joggers.group.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.ui.viewmodel.ViewModel;

public class RunDataModel extends ViewModel {
    public String date;
    public double mileage;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
