/*
 * LatLng here is a type parameter, so the field holds any type.
 */
package com.welrozo.joggers.running.eventbus;

public class FirstLocationEvent<LatLng>{

    public LatLng latLng;

    public FirstLocationEvent(LatLng latLng) {
        super();
        this.latLng = latLng;
    }




}
