/*
 * Carries a whole weight chart: the current weight, the target weight and a list of ChartsModel
 * points, all parcelable so the chart can travel as one object. The nested points are written with
 * writeTypedList and rebuilt through ChartsModel.CREATOR, so the point class must keep its own
 * write and read order in step.
 */
package com.welrozo.joggers.weightscale.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.ArrayList;

public class WeightChartModel extends ViewModel {
	public String weightNum;
	public String targetWeight;
	public ArrayList<ChartsModel> listCharts;
	
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.weightNum);
        dest.writeString(this.targetWeight);
        // A null list is written as a marker that createTypedArrayList reads back as null, so a
        // missing list stays null rather than becoming empty.
        dest.writeTypedList(listCharts);
     
    }

    public WeightChartModel(){}

    protected WeightChartModel(Parcel in) {
    	this.weightNum = in.readString();
    	this.targetWeight = in.readString();
    	// Must come after the two strings, matching the order used in writeToParcel.
    	this.listCharts = in.createTypedArrayList(ChartsModel.CREATOR);
       
    }

    public static final Parcelable.Creator<WeightChartModel> CREATOR = new Parcelable.Creator<WeightChartModel>() {
        public WeightChartModel createFromParcel(Parcel source) {
            return new WeightChartModel(source);
        }

        public WeightChartModel[] newArray(int size) {
            return new WeightChartModel[size];
        }
    };
}
