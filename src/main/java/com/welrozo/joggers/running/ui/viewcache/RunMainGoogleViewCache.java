/*
 * Serialises the running screen's view cache with Google Maps' LatLng as the coordinate type. Its
 * field list and order match RunMainAMapViewCache; only the LatLng class differs, and with it the
 * class loader used for points. Fields left out of the parcel, including currentTargetRuningKey,
 * isNewline, imageUri, gpsDrawble and bannersModel, come back at their defaults.
 */
package com.welrozo.joggers.running.ui.viewcache;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.welrozo.joggers.running.ui.viewmodel.WeatherViewModel;

import java.util.ArrayList;
import java.util.List;

public class RunMainGoogleViewCache extends RunMainViewCache<LatLng> {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This must stay in step with the Parcel constructor: both walk 19 values in one order. Any
     * mismatch shifts every later read onto the wrong type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentInfoMainType);
        dest.writeInt(this.currentMainUIType);
        dest.writeByte(this.isLocationButtonVisiable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.totalCount);
        // These strings may be null; Parcel records the null, and readString returns it as null.
        dest.writeString(this.totalDistance);
        dest.writeInt(this.gpsResId);
        // weatherViewModel must itself be Parcelable; the reader uses WeatherViewModel's class
        // loader to find its creator.
        dest.writeParcelable(this.weatherViewModel, flags);
        dest.writeString(this.speedStr);
        dest.writeString(this.distanceStr);
        dest.writeString(this.calorieStr);
        dest.writeString(this.timeStr);
        dest.writeTypedList(this.peiSuTabListViewModels);
        dest.writeParcelable(this.currentLocation, flags);
        dest.writeList(this.mapLineLatlngs);
        dest.writeParcelable(this.runningStartLocation, flags);
        // Writes the kilometre markers as a flat LatLng list, which is restored into a new
        // ArrayList below.
        dest.writeList(this.runningKMLocations);
        dest.writeParcelable(this.runningEndLocation, flags);
        dest.writeString(this.runningPercent);
        dest.writeString(this.titleText);
    }

    public RunMainGoogleViewCache() {
    }

    /**
     * Reads the values in the exact order they were written; CREATOR calls this constructor.
     */
    protected RunMainGoogleViewCache(Parcel in) {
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
        this.peiSuTabListViewModels = in.createTypedArrayList(SpeedTabItemViewModel.CREATOR);
        this.currentLocation = in.readParcelable( LatLng.class.getClassLoader());
        // The list is allocated before readList because readList fills a list the caller supplies
        // instead of returning one.
        this.mapLineLatlngs = new ArrayList<List<LatLng>>();
        in.readList(this.mapLineLatlngs, LatLng.class.getClassLoader());
        this.runningStartLocation = in.readParcelable(LatLng.class.getClassLoader());
        this.runningKMLocations =new ArrayList<LatLng>();
        in.readList(this.runningKMLocations, LatLng.class.getClassLoader());
        this.runningEndLocation = in.readParcelable(LatLng.class.getClassLoader());
        this.runningPercent = in.readString();
        this.titleText = in.readString();
    }

    /**
     * Required static field; Android looks it up by name to rebuild this class from a Parcel.
     */
    public static final Creator<RunMainGoogleViewCache> CREATOR = new Creator<RunMainGoogleViewCache>() {
        @Override
        public RunMainGoogleViewCache createFromParcel(Parcel source) {
            return new RunMainGoogleViewCache(source);
        }

        @Override
        public RunMainGoogleViewCache[] newArray(int size) {
            return new RunMainGoogleViewCache[size];
        }
    };

}
