/*
 * Carries no fields. Writing it to a Parcel writes nothing and reading it back reads nothing, so
 * every instance restores as an empty object.
 */
package com.welrozo.joggers.bbs.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class BbsMainViewModel implements Parcelable {

    public BbsMainViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here needs a matching read in the Parcel constructor, in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected BbsMainViewModel(Parcel in) {
    }

    public static final Creator<BbsMainViewModel> CREATOR = new Creator<BbsMainViewModel>() {
        @Override
        public BbsMainViewModel createFromParcel(Parcel source) {
            return new BbsMainViewModel(source);
        }

        @Override
        public BbsMainViewModel[] newArray(int size) {
            return new BbsMainViewModel[size];
        }
    };
}
