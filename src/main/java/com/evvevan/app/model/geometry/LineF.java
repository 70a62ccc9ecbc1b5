/*
 * Pairs two PointF references as the start and end of a segment.
 */
package com.evvevan.app.model.geometry;

import android.graphics.PointF;

public class LineF {
	public final PointF start;
	public final PointF end;

	public LineF(PointF start, PointF end) {
		this.start = start;
		this.end = end;
	}
}
