// Stand-in for the AMap SDK: the address of a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    /**
     * Holds fewer parts than the real address, which also has a district.
     */
    private final String province;
    private final String city;
    private final String formatAddress;

    public RegeocodeAddress(String province, String city, String formatAddress) {
        this.province = province;
        this.city = city;
        this.formatAddress = formatAddress;
    }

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
