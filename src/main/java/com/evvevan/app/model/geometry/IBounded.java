/*
 * Lets an object report its own BoundingBox so spatial indexes can place it.
 */
package com.evvevan.app.model.geometry;

import com.evvevan.app.util.map.BoundingBox;

public interface IBounded {
	BoundingBox getBounds();
}
