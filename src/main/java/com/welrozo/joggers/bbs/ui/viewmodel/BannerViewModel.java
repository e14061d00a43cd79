/*
 * One banner entry pairing an image URL with a link URL that can cross a Parcel.
 * FocusBannerViewModel.convert collects its imageUrl into the list of images shown.
 */
package com.welrozo.joggers.bbs.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

public class BannerViewModel extends ViewModel {

    public String imageUrl;
    public String linkUrl;

    public BannerViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.linkUrl);
    }

    /**
     * Reads imageUrl and then linkUrl, the same order writeToParcel uses; swapping one side would
     * exchange the two URLs.
     */
    protected BannerViewModel(Parcel in) {
        this.imageUrl = in.readString();
        this.linkUrl = in.readString();
    }

    public static final Parcelable.Creator<BannerViewModel> CREATOR = new Parcelable.Creator<BannerViewModel>() {
        @Override
        public BannerViewModel createFromParcel(Parcel source) {
            return new BannerViewModel(source);
        }

        @Override
        public BannerViewModel[] newArray(int size) {
            return new BannerViewModel[size];
        }
    };
}
