/*
 * Pairs a map coordinate with a timestamp; unlike LocationEntity it is not Parcelable.
 */
package com.welrozo.joggers.running.dal.model;

import com.amap.api.maps.model.LatLng;

public class LocationModel {
	public LatLng latLng;
	public long time;
	public LocationModel() {
	}

	public LocationModel(LatLng pLatLng, long time) {
		super();
		this.latLng = pLatLng;
		this.time = time;
	}
}
