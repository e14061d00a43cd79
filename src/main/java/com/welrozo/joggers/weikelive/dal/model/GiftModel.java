/*
 * Carries one gift's id, name, price text, image URL and two counters, and moves them into and out
 * of a Parcel. writeToParcel and the Parcel constructor must walk the six fields in the same
 * order, with price first.
 */
package com.welrozo.joggers.weikelive.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

/**
 * 说明：礼物列表
 */
public class GiftModel extends ViewModel {
    public String id;
    public String name;
    public String price;
    public String imageUrl;
    public int goldNum;
    public int num;

    public GiftModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // price is written before id, so any field added or moved here needs the same change in
        // GiftModel(Parcel in), or every later value is read into the wrong field.
        dest.writeString(this.price);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.goldNum);
        dest.writeInt(this.num);
    }

    protected GiftModel(Parcel in) {
        this.price = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.goldNum = in.readInt();
        this.num = in.readInt();
    }

    public static final Parcelable.Creator<GiftModel> CREATOR = new Parcelable.Creator<GiftModel>() {
        @Override
        public GiftModel createFromParcel(Parcel source) {
            return new GiftModel(source);
        }

        @Override
        public GiftModel[] newArray(int size) {
            return new GiftModel[size];
        }
    };
}
