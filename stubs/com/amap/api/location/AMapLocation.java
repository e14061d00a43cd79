// Stand-in for the AMap SDK: a located position with its place names.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_TYPE_GPS = 1;

    private int errorCode;
    private int locationType;
    /**
     * Nothing here fills these place names, so they stay empty, whereas the real client supplies
     * them when an address is asked for.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    private String cityCode = "";
    private String adCode = "";
    private String address = "";

    public AMapLocation(Location location) {
        super(location);
        locationType = LOCATION_TYPE_GPS;
    }

    public AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }
}
