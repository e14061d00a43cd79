/*
 * Pairs an AMap location fix with a timestamp and makes the pair Parcelable so it can be passed in
 * Intents or Bundles.
 */
package com.welrozo.joggers.running.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;

public class LocationEntity implements Parcelable {
	public AMapLocation location;
	public long time;

	public LocationEntity() {
	}

	public LocationEntity(AMapLocation pointLocation, long pTime) {
		super();
		this.location = pointLocation;
		this.time = pTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Location is written before time, and the Parcel constructor must read them in the same
		// order.
		dest.writeParcelable(this.location, flags);
		dest.writeLong(this.time);
	}

	protected LocationEntity(Parcel in) {
		// AMapLocation's class loader is needed to rebuild the nested Parcelable.
		this.location = in.readParcelable(AMapLocation.class.getClassLoader());
		this.time = in.readLong();
	}

	/**
	 * Android uses this creator to rebuild single instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<LocationEntity> CREATOR = new Parcelable.Creator<LocationEntity>() {
		public LocationEntity createFromParcel(Parcel source) {
			return new LocationEntity(source);
		}

		public LocationEntity[] newArray(int size) {
			return new LocationEntity[size];
		}
	};
}
