/*
 * Describes a map marker as a coordinate with a drawable resource ID, title, description, state
 * flags, a settable location and a rotation in degrees.
 */
package com.evvevan.app.view.map;

import com.evvevan.app.util.map.ILatLng;

public interface  Marker extends ILatLng {
	// Rendering
	int getResourceID();

	// Marker attributes
	 String getTitle();
	 String getDescription();

	// State
	boolean getState(int state);
	void    setState(int state, boolean reset);
	void    setLocation(ILatLng location);
	float   getRotation();
	void    setRotation(float degrees);
}
