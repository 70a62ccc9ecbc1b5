/*
 * Holds a position and two airspaces named mother and father. The constructor also puts both of
 * them first in otherAirspaceIsIn.
 */
package com.evvevan.app.alert.utils;

import com.evvevan.app.model.airspace.Airspace;
import com.evvevan.app.util.map.ILatLng;

import java.util.ArrayList;
import java.util.List;

public class BoundingBoxIntersectionPoint {
    public ILatLng _position;
    public Airspace _motherAirspace;
    public Airspace _fatherAirspace;
    public List<Airspace> otherAirspaceIsIn = new ArrayList<>();
    public int numberOfOtherAirspace;

    public BoundingBoxIntersectionPoint(ILatLng p, Airspace mother, Airspace father){
        _position = p;
        _motherAirspace = mother;
        _fatherAirspace = father;

        otherAirspaceIsIn.add(_motherAirspace);
        otherAirspaceIsIn.add(_fatherAirspace);
    }
}
