/*
 * Holds one news banner (image, title, link and id) and round-trips it through a Parcel.
 * YDMainViewCache uses up to two of these as the left and right banners of the news section.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

public class NewsBannerViewModel extends ViewModel {
    public String imageUrl;
    public String title;
    public String linkUrl;
    public String id;

    public NewsBannerViewModel() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them; any mismatch would shift
     * values into the wrong fields.
     */
    protected NewsBannerViewModel(Parcel in) {
        this.imageUrl = in.readString();
        this.title = in.readString();
        this.linkUrl = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<NewsBannerViewModel> CREATOR = new Parcelable.Creator<NewsBannerViewModel>() {
        @Override
        public NewsBannerViewModel createFromParcel(Parcel source) {
            return new NewsBannerViewModel(source);
        }

        @Override
        public NewsBannerViewModel[] newArray(int size) {
            return new NewsBannerViewModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
        dest.writeString(this.linkUrl);
        dest.writeString(this.id);
    }
}
