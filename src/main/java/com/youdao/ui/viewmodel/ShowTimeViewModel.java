/*
 * One tile of the show grid, pairing an image model with a link URL. Both values are parceled,
 * image first, so the read constructor and writeToParcel must keep that order.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

public class ShowTimeViewModel extends ViewModel {

    /**
     * Starts as an empty string, so a default-built tile never holds a null link.
     */
    public String linkUrl = ""; //跳转链接
    public ImageViewModel imageViewModel; //图片

    public ShowTimeViewModel() {
    }

    protected ShowTimeViewModel(Parcel in) {
        // Uses ImageViewModel's own class loader so that the nested parcelable can be resolved
        // when it is read back.
        this.imageViewModel = in.readParcelable(ImageViewModel.class.getClassLoader());
        this.linkUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.imageViewModel, flags);
        dest.writeString(this.linkUrl);
    }

    public static final Parcelable.Creator<ShowTimeViewModel> CREATOR = new Parcelable.Creator<ShowTimeViewModel>() {
        @Override
        public ShowTimeViewModel createFromParcel(Parcel source) {
            return new ShowTimeViewModel(source);
        }

        @Override
        public ShowTimeViewModel[] newArray(int size) {
            return new ShowTimeViewModel[size];
        }
    };
}
