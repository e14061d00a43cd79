/*
 * Holds a list of PostEnergyInfoViewModel records together with a record count, which is kept as a
 * separate string rather than taken from the list size.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.List;

/**
 * @title：PostEnergyViewModel
 * @package：com.youdao.ui.viewmodel
 * @description：咨询打赏Viewmodel
 */
public class PostEnergyViewModel extends ViewModel {

    public String record_count;
    public List<PostEnergyInfoViewModel> records;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
