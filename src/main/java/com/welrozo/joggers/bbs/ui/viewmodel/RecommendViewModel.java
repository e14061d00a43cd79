/*
 * One recommended entry with a title, short description, small and large image, and a scheme.
 * BbsViewCache shows the whole list of these as a single recommend row. It crosses a Parcel as
 * five strings in a fixed order.
 */
package com.welrozo.joggers.bbs.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

public class RecommendViewModel extends ViewModel {

    public String title;
    public String shortDesc;
    public String smallImage;
    public String image;
    public String scheme;

    public RecommendViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.shortDesc);
        dest.writeString(this.smallImage);
        dest.writeString(this.image);
        dest.writeString(this.scheme);
    }

    /**
     * The five reads follow writeToParcel's order. Because every field is a String, a mismatch
     * would not fail; it would put values into the wrong fields.
     */
    protected RecommendViewModel(Parcel in) {
        this.title = in.readString();
        this.shortDesc = in.readString();
        this.smallImage = in.readString();
        this.image = in.readString();
        this.scheme = in.readString();
    }

    public static final Parcelable.Creator<RecommendViewModel> CREATOR = new Parcelable.Creator<RecommendViewModel>() {
        @Override
        public RecommendViewModel createFromParcel(Parcel source) {
            return new RecommendViewModel(source);
        }

        @Override
        public RecommendViewModel[] newArray(int size) {
            return new RecommendViewModel[size];
        }
    };
}
