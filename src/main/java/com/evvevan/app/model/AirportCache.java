/*
 * Feeds airports into a quad-tree spatial cache, fetching areas not yet searched from the
 * database's airport bounds lookup.
 */
package com.evvevan.app.model;

import com.evvevan.app.model.airport.Airport;
import com.evvevan.app.model.database.EvvevanDb;
import com.evvevan.app.util.map.BoundingBox;

import java.util.List;

public class AirportCache extends QuadTreeCache<Airport> {
    @Override
    protected List queryBackEnd(BoundingBox bounds) {
        return EvvevanDb.Airports.findInBounds(bounds);
    }
}
