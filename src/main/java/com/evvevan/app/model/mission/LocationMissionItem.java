/*
 * Position that can be moved and reports its own bounding box; Mission uses it to find positioned
 * items.
 */
package com.evvevan.app.model.mission;

import android.support.annotation.NonNull;

import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;

public interface LocationMissionItem extends ILatLng {
	void setLocation(@NonNull ILatLng newLocation);

	BoundingBox getBoundsForItem();
}
