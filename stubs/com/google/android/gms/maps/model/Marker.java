// Stand-in for the Google Maps Android SDK: a marker on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> owner;
    private LatLng position;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.getPosition();
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        owner.remove(this);
    }
}
