/*
 * Holds a result bounding box together with a list of bounding boxes that records the changes.
 */
package com.evvevan.app.util.map;

import java.util.List;

public class BoundingBoxDiff {

	public final BoundingBox result;
	public final List<BoundingBox> changes;
	public BoundingBoxDiff(BoundingBox result, List<BoundingBox> changes) {
		this.result = result;
		this.changes = changes;
	}
}
