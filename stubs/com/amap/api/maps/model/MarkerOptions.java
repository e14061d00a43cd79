// Stand-in for the AMap SDK: how a marker looks and where it stands.
package com.amap.api.maps.model;

public class MarkerOptions {

    private LatLng position;
    /**
     * Only the position is read back; title, icon, anchor, drag and z-index change nothing, as
     * this stub draws no markers, unlike the real map.
     */
    private String title;
    private boolean draggable;
    private boolean perspective;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    LatLng getPosition() {
        return position;
    }
}
