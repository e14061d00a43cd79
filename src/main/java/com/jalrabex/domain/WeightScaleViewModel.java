/*
 * Carries one weight scale reading for display as a parcelable ViewModel: the date, a base, the
 * shown weight, bmi, tizlv, jiroulv and shuifen, all as strings, plus an int type. writeToParcel
 * and the Parcel constructor use the same order, and CREATOR rebuilds instances from a Parcel.
 */
package com.jalrabex.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

public class WeightScaleViewModel extends ViewModel {
    public String date;
    public String base;
    public String showWeight;
    public String bmi;
    public String tizlv;
    public String jiroulv;
    public String shuifen;
    public int type;

    public WeightScaleViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.showWeight);
        dest.writeString(this.bmi);
        dest.writeString(this.tizlv);
        dest.writeString(this.jiroulv);
        dest.writeString(this.shuifen);
        dest.writeString(this.base);
        dest.writeInt(this.type);
        dest.writeString(this.date);
    }

    /**
     * Each read here must match the write order above. Moving type before base, for example, would
     * make readInt consume string data and shift every later field.
     */
    protected WeightScaleViewModel(Parcel in) {
        this.showWeight = in.readString();
        this.bmi = in.readString();
        this.tizlv = in.readString();
        this.jiroulv = in.readString();
        this.shuifen = in.readString();
        this.base = in.readString();
        this.type = in.readInt();
        this.date = in.readString();
    }

    public static final Parcelable.Creator<WeightScaleViewModel> CREATOR = new Parcelable.Creator<WeightScaleViewModel>() {
        @Override
        public WeightScaleViewModel createFromParcel(Parcel source) {
            return new WeightScaleViewModel(source);
        }

        @Override
        public WeightScaleViewModel[] newArray(int size) {
            return new WeightScaleViewModel[size];
        }
    };
}
