/*
 * Holds a total count and one page of LiveModel items, with Parcel support that writes total and
 * then the list and reads them back in the same order.
 */
package com.welrozo.joggers.weikelive.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class LiveListModel extends ViewModel {
    public int total;
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with whatever
     * createTypedArrayList returns for the written list.
     */
    public List<LiveModel> list = new ArrayList<>();

    public LiveListModel() {
    }

    protected LiveListModel(Parcel in) {
        this.total = in.readInt();
        this.list = in.createTypedArrayList(LiveModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeTypedList(this.list);
    }

    public static final Parcelable.Creator<LiveListModel> CREATOR = new Parcelable.Creator<LiveListModel>() {
        @Override
        public LiveListModel createFromParcel(Parcel source) {
            return new LiveListModel(source);
        }

        @Override
        public LiveListModel[] newArray(int size) {
            return new LiveListModel[size];
        }
    };
}
