// Stand-in for the AMap SDK: the address service, not reachable here, so every query reports an error.
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";
    public static final int ERROR_SERVICE_UNAVAILABLE = 27;

    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener geocodeSearchListener) {
        listener = geocodeSearchListener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        if (listener != null) {
            listener.onRegeocodeSearched(null, ERROR_SERVICE_UNAVAILABLE);
        }
    }
}
