/*
 * Parcelable speed data for one distance segment: display text for distance and speed, a progress
 * value, the numeric speed and a type flag. writeToParcel and the Parcel constructor use the same
 * field order, and CREATOR relies on that order to rebuild the object.
 */
package com.welrozo.joggers.running.ui.viewmodel;

import android.os.Parcel;

public class SpeedTabItemViewModel extends ViewModel {

    public String distanceKMStr;
    public String speed;
    public float speedProgress;

    public double speedVal = 0.0;
    /**
     * Starts at 0, which matches neither FAST nor SLOW, so a new item carries no speed mark until
     * one is set.
     */
    public int speedType = 0;
    public final static int FAST = 1;
    public final static int SLOW = 2;


    public SpeedTabItemViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.distanceKMStr);
        dest.writeString(this.speed);
        dest.writeFloat(this.speedProgress);
        dest.writeDouble(this.speedVal);
        dest.writeInt(this.speedType);
    }

    protected SpeedTabItemViewModel(Parcel in) {
        this.distanceKMStr = in.readString();
        this.speed = in.readString();
        this.speedProgress = in.readFloat();
        this.speedVal = in.readDouble();
        this.speedType = in.readInt();
    }

    public static final Creator<SpeedTabItemViewModel> CREATOR = new Creator<SpeedTabItemViewModel>() {
        @Override
        public SpeedTabItemViewModel createFromParcel(Parcel source) {
            return new SpeedTabItemViewModel(source);
        }

        @Override
        public SpeedTabItemViewModel[] newArray(int size) {
            return new SpeedTabItemViewModel[size];
        }
    };
}
