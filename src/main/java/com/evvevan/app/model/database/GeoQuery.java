/*
 * Lookup contract shared by AirportQuery and AirspaceQuery: return items for a BoundingBox.
 */
package com.evvevan.app.model.database;

import com.evvevan.app.util.map.BoundingBox;

import java.util.List;

public interface GeoQuery<T>
{
	List<T> findInBounds(BoundingBox boundingBox);
}
