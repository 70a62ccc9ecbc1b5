/*
 * Pairs a LatLng position with an altitude; the one-argument constructor keeps the altitude at its
 * initial value of 100.
 */
package com.evvevan.app.model.site;

import com.evvevan.app.util.map.LatLng;

public class Coordinate {

    public final LatLng latLng;
    public double altitude = 100;

    public Coordinate(LatLng latLng) {
        this.latLng = latLng;
    }

    public Coordinate(LatLng latLng,
                      double altitude) {
        this.latLng = latLng;
        this.altitude = altitude;
    }

}
