/*
 * Wraps one list of string results from an equipment search, read directly through the public
 * field.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.List;

public class EquipSearchModel extends ViewModel {

    public List<String> result;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
