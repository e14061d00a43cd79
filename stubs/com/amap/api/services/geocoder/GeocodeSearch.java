// Stand-in for the AMap SDK: the address service. A reverse query is handed on to the platform's
// android.location.Geocoder; its answer (or an error when it has none) comes back on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";
    public static final int ERROR_SERVICE_UNAVAILABLE = 27;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener geocodeSearchListener) {
        listener = geocodeSearchListener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                try {
                    // The query's radius and coordinate type are ignored and only the platform
                    // geocoder's first address is used, unlike the real service.
                    List<Address> found = new Geocoder(context).getFromLocation(
                            query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address address = found.get(0);
                        result = new RegeocodeResult(new RegeocodeAddress(address.getAdminArea(),
                                address.getLocality(), address.getAddressLine(0)));
                    }
                } catch (Exception e) {
                    // no geocoder service: reported as an error below
                }
                final RegeocodeResult answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(answer, answer == null ? ERROR_SERVICE_UNAVAILABLE : 0);
                        }
                    }
                });
            }
        }).start();
    }
}
