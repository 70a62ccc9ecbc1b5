package com.evvevan.app.model.mission.survey;

import com.evvevan.app.util.map.LatLng;

/**
 * A point on a survey pass with the heading of that pass, in degrees.
 */
public class LatLngVector extends LatLng {
    public float direction;

    public LatLngVector(double latitude, double longitude, float direction) {
        super(latitude, longitude);
        this.direction = direction;
    }
}
