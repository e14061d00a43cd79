/*
 * Parcelable record of one past run for a comparison list. It carries ids, mileage and time text,
 * calories, update time, a checked flag and a header label.
 */
package com.welrozo.joggers.running.ui.viewmodel;

import android.os.Parcel;

public class ContrastHistory extends ViewModel {
    public String headerText;
    public long did;
    public String order_id;
    public String mileage;
    public String elapsedtime;
    public int calorie;
    public long updatetime;
    public boolean isCheck;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.did);
        dest.writeString(this.order_id);
        dest.writeString(this.mileage);
        dest.writeString(this.elapsedtime);
        dest.writeInt(this.calorie);
        dest.writeLong(this.updatetime);
        // A boolean is stored as one byte, 1 for true and 0 for false; on reading, any nonzero
        // byte counts as true.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeString(this.headerText);
    }

    public ContrastHistory() {
    }

    protected ContrastHistory(Parcel in) {
        this.did = in.readLong();
        this.order_id = in.readString();
        this.mileage = in.readString();
        this.elapsedtime = in.readString();
        this.calorie = in.readInt();
        this.updatetime = in.readLong();
        this.isCheck = in.readByte() != 0;
        this.headerText = in.readString();
    }

    public static final Creator<ContrastHistory> CREATOR = new Creator<ContrastHistory>() {
        @Override
        public ContrastHistory createFromParcel(Parcel source) {
            return new ContrastHistory(source);
        }

        @Override
        public ContrastHistory[] newArray(int size) {
            return new ContrastHistory[size];
        }
    };
}
