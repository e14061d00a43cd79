/*
 * Groups the news section into one list row: a left and a right banner, either of which may be
 * null, plus the news item list. All three are carried through a Parcel.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.List;

public class NewsItemViewModel extends ViewModel {
    public NewsBannerViewModel leftBanner;
    public NewsBannerViewModel rightBanner;
    public List<NewsViewModel> newsViewModels;

    public NewsItemViewModel() {
    }

    /**
     * The banners are read as nested parcelables and then the list through NewsViewModel.CREATOR,
     * matching writeToParcel. Because writeParcelable records null banners, a missing right banner
     * comes back as null.
     */
    protected NewsItemViewModel(Parcel in) {
        this.leftBanner = in.readParcelable(NewsBannerViewModel.class.getClassLoader());
        this.rightBanner = in.readParcelable(NewsBannerViewModel.class.getClassLoader());
        this.newsViewModels = in.createTypedArrayList(NewsViewModel.CREATOR);
    }

    public static final Parcelable.Creator<NewsItemViewModel> CREATOR = new Parcelable.Creator<NewsItemViewModel>() {
        @Override
        public NewsItemViewModel createFromParcel(Parcel source) {
            return new NewsItemViewModel(source);
        }

        @Override
        public NewsItemViewModel[] newArray(int size) {
            return new NewsItemViewModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.leftBanner, flags);
        dest.writeParcelable(this.rightBanner, flags);
        dest.writeTypedList(this.newsViewModels);
    }
}
