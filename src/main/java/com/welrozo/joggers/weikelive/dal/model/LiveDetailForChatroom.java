/*
 * Pairs one LiveModel with a list of GiftModel entries for Parcel transport. In both writeToParcel
 * and the Parcel constructor the gift list goes first and the detail second, and CREATOR builds
 * instances through that constructor.
 */
package com.welrozo.joggers.weikelive.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：详情的房间列表
 */
public class LiveDetailForChatroom extends ViewModel {
    public LiveModel detail;
    public List<GiftModel> giftArr = new ArrayList<>();

    public LiveDetailForChatroom() {
    }

    protected LiveDetailForChatroom(Parcel in) {
        this.giftArr = in.createTypedArrayList(GiftModel.CREATOR);
        // readParcelable needs the LiveModel class loader to find LiveModel.CREATOR, and a null
        // detail written by writeParcelable comes back as null.
        this.detail = in.readParcelable(LiveModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.giftArr);
        dest.writeParcelable(this.detail, flags);
    }

    public static final Parcelable.Creator<LiveDetailForChatroom> CREATOR = new Parcelable.Creator<LiveDetailForChatroom>() {
        @Override
        public LiveDetailForChatroom createFromParcel(Parcel source) {
            return new LiveDetailForChatroom(source);
        }

        @Override
        public LiveDetailForChatroom[] newArray(int size) {
            return new LiveDetailForChatroom[size];
        }
    };
}
