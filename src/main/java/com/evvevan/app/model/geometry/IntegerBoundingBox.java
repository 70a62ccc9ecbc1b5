/*
 * Rounds a floating-point BoundingBox outward to whole-number edges and keeps a zoom value with
 * it. contains then tests whether one integer box nests inside another.
 */
package com.evvevan.app.model.geometry;

import com.evvevan.app.util.map.BoundingBox;

public class IntegerBoundingBox {
	public final int     latNorth;
	public final int     latSouth;
	public final int     lonEast;
	public final int     lonWest;
	public final double  zoom;

	public IntegerBoundingBox(BoundingBox bbox, double zoom) {
		// Rounding outward keeps the original box inside: north 47.2 becomes 48 and south 46.8
		// becomes 46.
		latNorth = (int)Math.ceil(bbox.getLatNorth());
		latSouth = (int)Math.floor(bbox.getLatSouth());
		lonEast = (int)Math.ceil(bbox.getLonEast());
		lonWest = (int)Math.floor(bbox.getLonWest());
		this.zoom = zoom;
	}

	public boolean contains(IntegerBoundingBox intBB) {
		// True when intBB lies inside this box or touches its edges; zoom is not compared.
		return (latNorth >= intBB.latNorth) &&
				(latSouth <= intBB.latSouth) &&
				(lonEast >= intBB.lonEast) &&
				(lonWest <= intBB.lonWest);
	}

}
