/*
 * Holds the header data for a main screen: banner models, plat models and a list of banner image
 * URLs derived from them. convert() fills urlList and has to be called after the banners are set.
 * Only the two model lists are parceled, banners first, so a rebuilt instance needs convert()
 * again before urlList can be read.
 */
package com.youdao.ui.viewmodel;

import com.welrozo.joggers.bbs.ui.viewmodel.BannerViewModel;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class YDMainHeaderViewModel extends ViewModel {
    public List<BannerViewModel> bannerViewModels;
    public List<PlatViewModel> platViewModels;
    public List<String> urlList;

    /**
     * The constructor does not call convert(), so urlList stays null until convert() runs.
     */
    public YDMainHeaderViewModel(List<BannerViewModel> bannerViewModels, List<PlatViewModel> platViewModels) {
        this.bannerViewModels = bannerViewModels;
        this.platViewModels = platViewModels;
    }

    /**
     * Creates a new urlList with one imageUrl for each banner, in banner order. A null banner list
     * leaves urlList as it was.
     */
    public void convert() {
        if (bannerViewModels != null) {
            urlList = new ArrayList<>();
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
        dest.writeTypedList(this.bannerViewModels);
        dest.writeTypedList(this.platViewModels);
    }

    public YDMainHeaderViewModel() {
    }

    protected YDMainHeaderViewModel(Parcel in) {
        // Reads both lists in the same order writeToParcel writes them. urlList is not restored
        // from the Parcel.
        this.bannerViewModels = in.createTypedArrayList(BannerViewModel.CREATOR);
        this.platViewModels = in.createTypedArrayList(PlatViewModel.CREATOR);
    }

    public static final Parcelable.Creator<YDMainHeaderViewModel> CREATOR = new Parcelable.Creator<YDMainHeaderViewModel>() {
        @Override
        public YDMainHeaderViewModel createFromParcel(Parcel source) {
            return new YDMainHeaderViewModel(source);
        }

        @Override
        public YDMainHeaderViewModel[] newArray(int size) {
            return new YDMainHeaderViewModel[size];
        }
    };
}
