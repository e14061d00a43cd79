/*
 * Parcelable user summary carrying uid, header, nickname, gold balance and an integer role. Fields
 * are parcelled in the order uid, header, nickname, goldBalance, role, and the Parcel constructor
 * reads them back in that same order.
 */
package com.jalrabex.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class WkUserInfo extends ViewModel {
    public String uid;
    public String header;
    public String nickname;
    public String goldBalance;
    public int role;//1为管理员

    public WkUserInfo() {
    }

    /**
     * Sets only the three identity fields, leaving goldBalance null and role 0; its argument order
     * nickname, header differs from the parcel order header, nickname.
     */
    public WkUserInfo(String uid, String nickname, String header) {
        this.uid = uid;
        this.nickname = nickname;
        this.header = header;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.header);
        dest.writeString(this.nickname);
        dest.writeString(this.goldBalance);
        // Written last as an int, so an unset role parcels and restores as 0.
        dest.writeInt(this.role);
    }

    protected WkUserInfo(Parcel in) {
        this.uid = in.readString();
        this.header = in.readString();
        this.nickname = in.readString();
        this.goldBalance = in.readString();
        this.role = in.readInt();
    }

    public static final Parcelable.Creator<WkUserInfo> CREATOR = new Parcelable.Creator<WkUserInfo>() {
        @Override
        public WkUserInfo createFromParcel(Parcel source) {
            return new WkUserInfo(source);
        }

        @Override
        public WkUserInfo[] newArray(int size) {
            return new WkUserInfo[size];
        }
    };
}
