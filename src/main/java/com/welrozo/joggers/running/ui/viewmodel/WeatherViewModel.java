/*
 * Parcelable weather snapshot: temperature and PM2.5 as numbers and as display text, plus an icon
 * resource id. Values are written in declaration order and read back in that same order by the
 * Parcel constructor, which CREATOR calls.
 */
package com.welrozo.joggers.running.ui.viewmodel;

import android.os.Parcel;

public class WeatherViewModel extends ViewModel {
    public int temperature;
    public int pm25;
    public String temperatureStr;
    public String pm25Str;
    public int weatherIconResId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.temperature);
        dest.writeInt(this.pm25);
        dest.writeString(this.temperatureStr);
        dest.writeString(this.pm25Str);
        dest.writeInt(this.weatherIconResId);
    }

    public WeatherViewModel() {
    }

    /**
     * Reads must follow the order in writeToParcel exactly. A new field has to be added at the
     * same point in both methods.
     */
    protected WeatherViewModel(Parcel in) {
        this.temperature = in.readInt();
        this.pm25 = in.readInt();
        this.temperatureStr = in.readString();
        this.pm25Str = in.readString();
        this.weatherIconResId = in.readInt();
    }

    public static final Creator<WeatherViewModel> CREATOR = new Creator<WeatherViewModel>() {
        @Override
        public WeatherViewModel createFromParcel(Parcel source) {
            return new WeatherViewModel(source);
        }

        @Override
        public WeatherViewModel[] newArray(int size) {
            return new WeatherViewModel[size];
        }
    };
}
