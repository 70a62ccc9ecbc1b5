/*
 * Builds a closed lat/lon polygon with its bounding box, either from a DrawingPath's normalized
 * Mercator coordinates or from a ready point list. contains answers point-in-polygon queries by
 * ray casting over those points. isConvex and checkIsConvex report true for every polygon.
 */
package com.evvevan.app.model.geometry;

import com.evvevan.app.model.server.airspace.DrawingPath;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapGeometry {
	private String TAG = MapGeometry.class.getSimpleName();

	public final BoundingBox bounds;
	public final boolean     isConvex;

	public final List<ILatLng> points;

	public MapGeometry(DrawingPath polygon) {
		points = new ArrayList<ILatLng>(polygon.latitudes.size());

		// The box comes from the path's stored northeast and southwest corners, narrowed to float,
		// not from the converted points.
		bounds = new BoundingBox(polygon.bounds.northeast.latitude.floatValue(),
								 polygon.bounds.northeast.longitude.floatValue(),
								 polygon.bounds.southwest.latitude.floatValue(),
								 polygon.bounds.southwest.longitude.floatValue());

		// latitudes sets the count, so longitudes needs at least as many entries.
		for (int i = 0; i < polygon.latitudes.size(); i++) {
			points.add(Projection.normalizedMercatorToLatLon(
					polygon.longitudes.get(i).floatValue(),
					polygon.latitudes.get(i).floatValue()));
		}

		// Compares references, not coordinates: a distinct last point equal in value to the first
		// still gets the first appended.
		if (points.size() > 1 && points.get(0) != points.get(points.size() - 1)) {
			points.add(points.get(0)); //complete the shape
		}

		isConvex = true;
	}

	public MapGeometry(List<ILatLng> points, BoundingBox bounds) {
		// Keeps the caller's list, and the closing point below is appended to that same list.
		this.points = points;

		this.bounds = bounds;

		if (points.size() > 1 && points.get(0) != points.get(points.size() - 1)) {
			points.add(points.get(0)); //complete the shape
		}

		isConvex = true;
	}

	public boolean checkIsConvex() {
		// every polygon is treated as convex
		return true;
	}

	// ray casting: each edge crossed to the right of the point toggles the result
	public boolean contains(ILatLng latLng) {
		boolean contains = false;

		// j trails i by one, starting at the last point, so each pass tests the edge from
		// points[j] to points[i].
		int j = points.size() - 1;
		for (int i = 0; i < points.size(); i++) {

			ILatLng pointI = points.get(i);
			ILatLng pointJ = points.get(j);

			// Only edges with one end strictly above the query latitude count, which also keeps
			// the denominator below from being zero.
			if ((pointI.getLatitude() > latLng.getLatitude()) != (pointJ.getLatitude() > latLng.getLatitude())) {
				// Longitude where the edge meets the query latitude. Example: unit square and
				// point (0.5, 0.5): the edge at longitude 1 gives atY 1 and toggles, the edge at
				// longitude 0 gives atY 0 and does not, so the result is true.
				double atY = ((pointJ.getLongitude() - pointI.getLongitude()) *
						(latLng.getLatitude() - pointI.getLatitude())) /
						(pointJ.getLatitude() - pointI.getLatitude()) + pointI.getLongitude();

				if (latLng.getLongitude() < atY) {
					if (!contains) {
						contains = true;
					} else {
						contains = false;
					}
				}
			}

			j = i;
		}

		return contains;
	}

}
