/*
 * A plain Marker that holds a title, a description, a location, a heading and an icon resource ID,
 * plus a map of drawable-state flags. The state constants are the keys for that map, which
 * getState and setState read and write. The named getters and setters for focused, error, current,
 * visited and warn are thin wrappers over those two methods. Latitude, longitude and altitude
 * calls are passed to the stored ILatLng.
 */
package com.evvevan.app.view.map;

import com.evvevan.app.R;
import com.evvevan.app.util.map.ILatLng;

import java.util.HashMap;

public class BasicMarker implements Marker {

	/**
	 * Keys for stateMap are Android drawable-state attribute IDs: one from the framework and four
	 * from the app's own resources.
	 */
	public static final int DRAWABLE_STATE_FOCUSED = android.R.attr.state_focused;
	public static final int DRAWABLE_STATE_ERROR = R.attr.state_error;
	public static final int DRAWABLE_STATE_CURRENT = R.attr.state_current;
	public static final int DRAWABLE_STATE_VISITED = R.attr.state_visited;
	public static final int DRAWABLE_STATE_WARN = R.attr.state_warn;

	/**
	 * Holds only the states that were set; getState reports any other state as off.
	 */
	private HashMap<Integer, Boolean> stateMap = new HashMap<>();

	public String title;
	public String description;
	public ILatLng location;
	public float heading;

	/**
	 * A drawable resource ID, for example R.drawable.ic_map_dragdrop for the drone overlay's
	 * fly-to marker; setResourceID can replace it.
	 */
	public int resourceID;

	public BasicMarker(final String title, final String description, final ILatLng location, final int resourceID) {
		super();
		this.title = title;
		this.description = description;
		this.location = location;
		this.resourceID = resourceID;

		setLocation(location);
	}

	@Override
	public int getResourceID() {
		return this.resourceID;
	}

	@Override
	public void setLocation(final ILatLng location) {
		this.location = location;
	}

	@Override
	public void setRotation(final float rotation) {
		heading = rotation;
	}

	@Override
	public float getRotation() {
		return heading;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean getState(final int state) {
		// A missing key gives false instead of an unboxed null. For example,
		// getState(DRAWABLE_STATE_WARN) is false before any setWarn call.
		return stateMap.containsKey(state) ? stateMap.get(state) : false;
	}
	
	@Override
	public void setState(final int state, final boolean on) {
		stateMap.put(state, on);
	}

	@Override
	public double getLatitude() {
		// Coordinates are read from the stored location object on each call, not cached here.
		return this.location.getLatitude();
	}

	@Override
	public double getLongitude() {
		return this.location.getLongitude();
	}

	@Override
	public double getAltitude() {
		return this.location.getAltitude();
	}

	public boolean getFocused() {
		return getState(DRAWABLE_STATE_FOCUSED);
	}

	public void setFocused(final boolean focused) {
		setState(DRAWABLE_STATE_FOCUSED, focused);
	}

	public boolean getError() {
		return getState(DRAWABLE_STATE_ERROR);
	}

	public void setError(final boolean error) {
		setState(DRAWABLE_STATE_ERROR, error);
	}

	public boolean getCurrent() {
		return getState(DRAWABLE_STATE_CURRENT);
	}

	public void setCurrent(final boolean error) {
		setState(DRAWABLE_STATE_CURRENT, error);
	}

	public boolean getVisited() {
		return getState(DRAWABLE_STATE_VISITED);
	}

	public void setVisited(final boolean visited) {
		setState(DRAWABLE_STATE_VISITED, visited);
	}

	public boolean getWarn() {
		return getState(DRAWABLE_STATE_WARN);
	}

	public void setWarn(final boolean warn) {
		setState(DRAWABLE_STATE_WARN, warn);
	}

	public void setResourceID(final int resourceID) {
		this.resourceID = resourceID;
	}
}
