/*
 * Holds one chart point as three strings (time label, weight, calorie) and makes it Parcelable so
 * that points can travel in a Bundle, alone or inside a WeightChartModel list.
 */
package com.welrozo.joggers.weightscale.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

public class ChartsModel extends ViewModel {
	public String formatTime;
	public String weight;
	public String calorie;
	
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the read order in the Parcel constructor; if they differ, values land
     * in the wrong fields with no error.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.formatTime);
        dest.writeString(this.weight);
        dest.writeString(this.calorie);
     
    }

    public ChartsModel(){}

    protected ChartsModel(Parcel in) {
    	this.formatTime = in.readString();
    	this.weight = in.readString();
    	this.calorie = in.readString();
       
    }

    /**
     * WeightChartModel passes this creator to createTypedArrayList to rebuild each list element.
     */
    public static final Parcelable.Creator<ChartsModel> CREATOR = new Parcelable.Creator<ChartsModel>() {
        public ChartsModel createFromParcel(Parcel source) {
            return new ChartsModel(source);
        }

        public ChartsModel[] newArray(int size) {
            return new ChartsModel[size];
        }
    };
}
