/*
 * Holds a single thumbs count for a like result and parcels it as one long, which the protected
 * constructor reads back when CREATOR rebuilds the object.
 */
package com.welrozo.joggers.centerpage.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

/**
 * 点赞
 */

public class PraiseInfo extends ViewModel {
    public long thumbs;

    public PraiseInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a long, so the constructor must use readLong.
        dest.writeLong(thumbs);
    }

    protected PraiseInfo(Parcel in) {
        thumbs = in.readLong();
    }

    public static final Creator<PraiseInfo> CREATOR = new Creator<PraiseInfo>() {
        @Override
        public PraiseInfo createFromParcel(Parcel in) {
            return new PraiseInfo(in);
        }

        @Override
        public PraiseInfo[] newArray(int size) {
            return new PraiseInfo[size];
        }
    };
}
