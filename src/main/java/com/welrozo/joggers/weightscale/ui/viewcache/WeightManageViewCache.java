/*
 * Holds the weight-scale screen's display state in public fields and makes it Parcelable, so the
 * whole state, including the nested view model and the chart list, can be flattened into a Parcel
 * and rebuilt later. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, and CREATOR sends every unparceling call to that constructor.
 */
package com.welrozo.joggers.weightscale.ui.viewcache;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrozo.joggers.weightscale.dal.model.ChartsModel;
import com.jalrabex.domain.WeightScaleViewModel;
import com.jalrabex.ui.viewcache.ViewCache;

import java.util.List;

public class WeightManageViewCache extends ViewCache {
	public WeightScaleViewModel viewModel;
	public String title;
	public float weight;
	public String date;
	public String status;
	public String tip;
	public String unit;
	public float type = 0;
	public List<ChartsModel> charts;
	public WeightManageViewCache() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field on
	 * only one side shifts every later read onto the wrong value.
	 */
	protected WeightManageViewCache(Parcel in) {
		viewModel = in.readParcelable(WeightScaleViewModel.class.getClassLoader());
		title = in.readString();
		weight = in.readFloat();
		date = in.readString();
		status = in.readString();
		tip = in.readString();
		unit = in.readString();
		type = in.readFloat();
		charts = in.createTypedArrayList(ChartsModel.CREATOR);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(viewModel, flags);
		dest.writeString(title);
		dest.writeFloat(weight);
		dest.writeString(date);
		dest.writeString(status);
		dest.writeString(tip);
		dest.writeString(unit);
		dest.writeFloat(type);
		dest.writeTypedList(charts);
	}

	public static final Parcelable.Creator<WeightManageViewCache> CREATOR = new Parcelable.Creator<WeightManageViewCache>() {
		public WeightManageViewCache createFromParcel(Parcel source) {
			return new WeightManageViewCache(source);
		}

		public WeightManageViewCache[] newArray(int size) {
			return new WeightManageViewCache[size];
		}
	};
}
