/*
 * Holds one plat entry (name, icon url and link url) and round-trips it through a Parcel;
 * YDMainViewCache passes a list of these to the header row.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

public class PlatViewModel extends ViewModel {
    public String platName;
    public String iconUrl;
    public String linkUrl;

    public PlatViewModel() {
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them.
     */
    protected PlatViewModel(Parcel in) {
        this.platName = in.readString();
        this.iconUrl = in.readString();
        this.linkUrl = in.readString();
    }

    public static final Parcelable.Creator<PlatViewModel> CREATOR = new Parcelable.Creator<PlatViewModel>() {
        @Override
        public PlatViewModel createFromParcel(Parcel source) {
            return new PlatViewModel(source);
        }

        @Override
        public PlatViewModel[] newArray(int size) {
            return new PlatViewModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.platName);
        dest.writeString(this.iconUrl);
        dest.writeString(this.linkUrl);
    }
}
