/*
 * Holds one news entry (image, title, description text and id) and round-trips it through a
 * Parcel; desSpaned is a Spanned field kept alongside the plain description.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import com.jalrabex.ui.viewmodel.ViewModel;

public class NewsViewModel extends ViewModel {
    public String imageUrl;
    public String title;
    public String des;
    public String id;
    public Spanned desSpaned;

    public NewsViewModel() {
    }

    /**
     * Reads the four strings in writeToParcel's order. desSpaned is not carried, so it is null
     * after rebuilding.
     */
    protected NewsViewModel(Parcel in) {
        this.imageUrl = in.readString();
        this.title = in.readString();
        this.des = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<NewsViewModel> CREATOR = new Parcelable.Creator<NewsViewModel>() {
        @Override
        public NewsViewModel createFromParcel(Parcel source) {
            return new NewsViewModel(source);
        }

        @Override
        public NewsViewModel[] newArray(int size) {
            return new NewsViewModel[size];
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
        dest.writeString(this.des);
        dest.writeString(this.id);
    }
}
