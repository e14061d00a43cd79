/*
 * Makes the running screen's view cache Parcelable, with AMap's LatLng as the coordinate type.
 * writeToParcel and the Parcel constructor handle the same 19 fields in the same order. Fields of
 * RunMainViewCache outside that set, such as the countdown flags, runningPercentValue,
 * weatherModel and the shoe list, return to their declared defaults after a round trip.
 */
package com.welrozo.joggers.running.ui.viewcache;

import android.os.Parcel;

import com.amap.api.maps.model.LatLng;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.welrozo.joggers.running.ui.viewmodel.WeatherViewModel;

import java.util.ArrayList;
import java.util.List;

public class RunMainAMapViewCache extends RunMainViewCache<LatLng> {



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the format: the constructor below reads the values back by position.
     * Adding, removing or reordering a field needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentInfoMainType);
        dest.writeInt(this.currentMainUIType);
        // The boolean is stored as byte 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isLocationButtonVisiable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.totalCount);
        dest.writeString(this.totalDistance);
        dest.writeInt(this.gpsResId);
        dest.writeParcelable(this.weatherViewModel, flags);
        dest.writeString(this.speedStr);
        dest.writeString(this.distanceStr);
        dest.writeString(this.calorieStr);
        dest.writeString(this.timeStr);
        dest.writeTypedList(this.peiSuTabListViewModels);
        dest.writeParcelable(this.currentLocation, flags);
        // Writes the line points as a list of lists; each inner LatLng list goes through Parcel's
        // generic value writing.
        dest.writeList(this.mapLineLatlngs);
        dest.writeParcelable(this.runningStartLocation, flags);
        dest.writeList(this.runningKMLocations);
        dest.writeParcelable(this.runningEndLocation, flags);
        dest.writeString(this.runningPercent);
        dest.writeString(this.titleText);
    }

    /**
     * Public no-argument constructor for a fresh cache; CREATOR uses the protected Parcel
     * constructor below.
     */
    public RunMainAMapViewCache() {
    }

    protected RunMainAMapViewCache(Parcel in) {
        this.currentInfoMainType = in.readInt();
        this.currentMainUIType = in.readInt();
        this.isLocationButtonVisiable = in.readByte() != 0;
        this.totalCount = in.readInt();
        this.totalDistance = in.readString();
        this.gpsResId = in.readInt();
        this.weatherViewModel = in.readParcelable(WeatherViewModel.class.getClassLoader());
        this.speedStr = in.readString();
        this.distanceStr = in.readString();
        this.calorieStr = in.readString();
        this.timeStr = in.readString();
        // Rebuilds the typed list through SpeedTabItemViewModel.CREATOR, matching the
        // writeTypedList call above.
        this.peiSuTabListViewModels = in.createTypedArrayList(SpeedTabItemViewModel.CREATOR);
        this.currentLocation = in.readParcelable(LatLng.class.getClassLoader());
        // readList fills an existing list, so the target is created first. The LatLng class loader
        // lets the nested points be unparcelled.
        this.mapLineLatlngs = new ArrayList<List<LatLng>>();
        in.readList( this.mapLineLatlngs, LatLng.class.getClassLoader());
        this.runningStartLocation = in.readParcelable(LatLng.class.getClassLoader());
        this.runningKMLocations =new ArrayList<LatLng>();
        in.readList(this.runningKMLocations, LatLng.class.getClassLoader());
        this.runningEndLocation = in.readParcelable(LatLng.class.getClassLoader());
        this.runningPercent = in.readString();
        this.titleText = in.readString();
    }

    /**
     * Android uses this Parcelable entry point to rebuild instances; newArray just allocates an
     * empty array of the requested size.
     */
    public static final Creator<RunMainAMapViewCache> CREATOR = new Creator<RunMainAMapViewCache>() {
        @Override
        public RunMainAMapViewCache createFromParcel(Parcel source) {
            return new RunMainAMapViewCache(source);
        }

        @Override
        public RunMainAMapViewCache[] newArray(int size) {
            return new RunMainAMapViewCache[size];
        }
    };
}
