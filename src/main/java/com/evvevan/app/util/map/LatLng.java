package com.evvevan.app.util.map;

/**
 * A mutable latitude/longitude/altitude point, in degrees and meters.
 */
public class LatLng implements ILatLng {
	private double _latitude;
	private double _longitude;
	private double _altitude;

	public LatLng(double latitude, double longitude) {
		this(latitude, longitude, 0);
	}

	public LatLng(double latitude, double longitude, double altitude) {
		_latitude = latitude;
		_longitude = longitude;
		_altitude = altitude;
	}

	public LatLng(ILatLng other) {
		this(other.getLatitude(), other.getLongitude(), other.getAltitude());
	}

	public static LatLng Copy(ILatLng other) {
		return new LatLng(other);
	}

	@Override
	public double getLatitude() {
		return _latitude;
	}

	@Override
	public double getLongitude() {
		return _longitude;
	}

	@Override
	public double getAltitude() {
		return _altitude;
	}

	/**
	 * Great-circle distance to the other point, in meters.
	 */
	public double distanceTo(ILatLng other) {
		return SphericalUtil.computeDistanceBetween(this, other);
	}

	/**
	 * Moves this point in place; the altitude is kept.
	 */
	public void SetForReuse(double latitude, double longitude) {
		_latitude = latitude;
		_longitude = longitude;
	}

	@Override
	public String toString() {
		return "LatLng(" + _latitude + ", " + _longitude + ", " + _altitude + ")";
	}
}
