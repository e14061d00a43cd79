/*
 * Holds one shoe entry (id, image and name) that can be written to a Parcel and rebuilt from one.
 */
package com.welrozo.joggers.running.ui.viewmodel;

import android.os.Parcel;

/**
 * 跑鞋选择列表中的一双鞋；gearId为空表示“添加跑鞋”一项
 */
public class ShoeViewModel extends ViewModel {

    public String gearId;
    public String image;
    public String name;

    public ShoeViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order gearId, image, name must match the read order in the Parcel constructor.
        dest.writeString(this.gearId);
        dest.writeString(this.image);
        dest.writeString(this.name);
    }

    protected ShoeViewModel(Parcel in) {
        this.gearId = in.readString();
        this.image = in.readString();
        this.name = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<ShoeViewModel> CREATOR = new Creator<ShoeViewModel>() {
        @Override
        public ShoeViewModel createFromParcel(Parcel source) {
            return new ShoeViewModel(source);
        }

        @Override
        public ShoeViewModel[] newArray(int size) {
            return new ShoeViewModel[size];
        }
    };
}
