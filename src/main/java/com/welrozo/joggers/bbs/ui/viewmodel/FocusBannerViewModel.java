/*
 * Wraps the banners for the focus row and derives from them a parallel list of image URLs. convert
 * must be called after construction for urlList to be set; until then it stays null. Both lists go
 * into a Parcel, URLs first.
 */
package com.welrozo.joggers.bbs.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class FocusBannerViewModel extends ViewModel {

    public List<String> urlList;
    public List<BannerViewModel> bannerViewModels;

    public FocusBannerViewModel(List<BannerViewModel> bannerViewModels) {
        this.bannerViewModels = bannerViewModels;
    }

    /**
     * Builds a fresh list on each call, one entry per banner in banner order. With three banners,
     * urlList holds three URLs at the same indices. A null banner list leaves urlList untouched.
     */
    public void convert() {
        if (bannerViewModels != null) {
            urlList = new ArrayList<String>();
            for (BannerViewModel bannerViewModel : bannerViewModels) {
                urlList.add(bannerViewModel.imageUrl);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.urlList);
        dest.writeTypedList(bannerViewModels);
    }

    protected FocusBannerViewModel(Parcel in) {
        this.urlList = in.createStringArrayList();
        this.bannerViewModels = in.createTypedArrayList(BannerViewModel.CREATOR);
    }

    public static final Parcelable.Creator<FocusBannerViewModel> CREATOR = new Parcelable.Creator<FocusBannerViewModel>() {
        @Override
        public FocusBannerViewModel createFromParcel(Parcel source) {
            return new FocusBannerViewModel(source);
        }

        @Override
        public FocusBannerViewModel[] newArray(int size) {
            return new FocusBannerViewModel[size];
        }
    };
}
