// Stand-in for the AMap SDK: the address of a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private String province;
    private String city;
    private String formatAddress;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
