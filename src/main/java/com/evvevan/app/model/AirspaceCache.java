/*
 * Feeds airspaces, which are bounded shapes rather than points, into an R-tree spatial cache,
 * fetching areas not yet searched from the database's airspace bounds lookup.
 */
package com.evvevan.app.model;

import com.evvevan.app.model.airspace.Airspace;
import com.evvevan.app.model.database.EvvevanDb;
import com.evvevan.app.util.map.BoundingBox;

import java.util.List;

public class AirspaceCache extends RTreeCache<Airspace> {
    private static final String TAG = AirspaceCache.class.getSimpleName();
    @Override
    protected List queryBackEnd(BoundingBox bounds) {
        return EvvevanDb.Airspaces.findInBounds(bounds);
    }
}
