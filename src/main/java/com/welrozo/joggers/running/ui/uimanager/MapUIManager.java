/*
 * Lists the map drawing calls: start, end and per-kilometre markers, a line of points, camera
 * moves and clearing. The LatLng type parameter lets each map SDK supply its own coordinate class.
 */
package com.welrozo.joggers.running.ui.uimanager;

import java.util.List;

public interface MapUIManager<LatLng> extends UIManager{
    void drawMapEndPointTag(LatLng latLng);
    void drawMapStartPointTag(LatLng latLng);
    void drawMapKMCountPointTag(LatLng latLng, int kmCount);
    void drawMapLine(List<LatLng> pointList);
    void showMapLocation(LatLng targetLatLngs);
    void moveToLocation(LatLng latLngCurrent);
    void clearMap();
}
