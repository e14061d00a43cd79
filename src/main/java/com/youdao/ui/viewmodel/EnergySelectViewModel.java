/*
 * Carries a total energy value as a string and the list of amounts offered for payment, both read
 * directly from public fields.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.List;

public class EnergySelectViewModel extends ViewModel {
    public String total_energy;
    public List<String> can_pay_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
