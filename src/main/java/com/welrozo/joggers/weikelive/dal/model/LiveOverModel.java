/*
 * Pairs one LiveModel with a list of GiftModel entries for Parcel transport, writing detail first
 * and giftArr second and reading them back in that order.
 */
package com.welrozo.joggers.weikelive.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class LiveOverModel extends ViewModel {
    public LiveModel detail;
    public List<GiftModel> giftArr = new ArrayList<>();

    public LiveOverModel() {
    }

    protected LiveOverModel(Parcel in) {
        // detail comes before giftArr here, the reverse of LiveDetailForChatroom, so the two
        // parcel layouts are not interchangeable even though their fields match.
        this.detail = in.readParcelable(LiveModel.class.getClassLoader());
        this.giftArr = in.createTypedArrayList(GiftModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.detail, flags);
        dest.writeTypedList(this.giftArr);
    }

    public static final Parcelable.Creator<LiveOverModel> CREATOR = new Parcelable.Creator<LiveOverModel>() {
        @Override
        public LiveOverModel createFromParcel(Parcel source) {
            return new LiveOverModel(source);
        }

        @Override
        public LiveOverModel[] newArray(int size) {
            return new LiveOverModel[size];
        }
    };
}
