/*
 * Exposes a point's coordinates; QuadTree places and finds items by latitude and longitude only.
 */
package com.evvevan.app.util.map;

public interface ILatLng {
	public double getLatitude();
	public double getLongitude();
	public double getAltitude();
}
