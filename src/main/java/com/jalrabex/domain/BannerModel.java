/*
 * Image and link string pair that can be passed both as a Parcelable and as a Serializable, so the
 * Parcel constructor and writeToParcel must stay in step.
 */
package com.jalrabex.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BannerModel implements Parcelable, Serializable {
    public String img;
    public String link;

    public BannerModel() {
    }

    /**
     * Reads img and then link, the same order writeToParcel writes them; adding a field means
     * adding it at the same position on both sides.
     */
    protected BannerModel(Parcel in) {
        img = in.readString();
        link = in.readString();
    }

    public static final Creator<BannerModel> CREATOR = new Creator<BannerModel>() {
        @Override
        public BannerModel createFromParcel(Parcel in) {
            return new BannerModel(in);
        }

        @Override
        public BannerModel[] newArray(int size) {
            return new BannerModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 flags no special contents such as file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
        dest.writeString(link);
    }
}
