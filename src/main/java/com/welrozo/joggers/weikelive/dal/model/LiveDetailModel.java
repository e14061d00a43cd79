/*
 * Bundles a main LiveModel with two further LiveModel lists and makes the bundle Parcelable.
 * detail, otherLive and moreLive are written and read in that order. Both lists share one element
 * type, so swapping them would still parse but would put each list in the other's field.
 */
package com.welrozo.joggers.weikelive.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：详情model
 */
public class LiveDetailModel extends ViewModel {
    public LiveModel detail;
    public List<LiveModel> otherLive = new ArrayList<>();
    public List<LiveModel> moreLive = new ArrayList<>();

    public LiveDetailModel() {
    }

    protected LiveDetailModel(Parcel in) {
        this.detail = in.readParcelable(LiveModel.class.getClassLoader());
        // Both lists are rebuilt with LiveModel.CREATOR, and their order here must match the two
        // writeTypedList calls.
        this.otherLive = in.createTypedArrayList(LiveModel.CREATOR);
        this.moreLive = in.createTypedArrayList(LiveModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.detail, flags);
        dest.writeTypedList(this.otherLive);
        dest.writeTypedList(this.moreLive);
    }

    public static final Parcelable.Creator<LiveDetailModel> CREATOR = new Parcelable.Creator<LiveDetailModel>() {
        @Override
        public LiveDetailModel createFromParcel(Parcel source) {
            return new LiveDetailModel(source);
        }

        @Override
        public LiveDetailModel[] newArray(int size) {
            return new LiveDetailModel[size];
        }
    };
}
