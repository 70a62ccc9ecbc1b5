package com.evvevan.app.util.map;

import java.util.List;

/**
 * Great-circle helpers on a spherical earth. Distances in meters, angles in degrees.
 */
public final class SphericalUtil {

	public static final double EARTH_RADIUS = 6371009;

	private SphericalUtil() { }

	/**
	 * The point reached by travelling distance meters from from along the given heading (degrees
	 * clockwise from north). The altitude of from is kept.
	 */
	public static LatLng computeOffset(ILatLng from, double distance, double heading) {
		return computeOffsetWithReuse(from, distance, heading, new LatLng(0, 0, from.getAltitude()));
	}

	/**
	 * As computeOffset, but writes latitude and longitude into reuse and returns it.
	 */
	public static LatLng computeOffsetWithReuse(ILatLng from, double distance, double heading, LatLng reuse) {
		double d = distance / EARTH_RADIUS;
		double h = Math.toRadians(heading);
		double lat = Math.toRadians(from.getLatitude());
		double lng = Math.toRadians(from.getLongitude());
		double sinLat = Math.sin(lat) * Math.cos(d) + Math.cos(lat) * Math.sin(d) * Math.cos(h);
		double newLat = Math.asin(sinLat);
		double newLng = lng + Math.atan2(Math.sin(h) * Math.sin(d) * Math.cos(lat), Math.cos(d) - Math.sin(lat) * sinLat);
		reuse.SetForReuse(Math.toDegrees(newLat), MathUtil.wrap(Math.toDegrees(newLng), -180, 180));
		return reuse;
	}

	/**
	 * Haversine distance in meters.
	 */
	public static double computeDistanceBetween(ILatLng from, ILatLng to) {
		return computeAngleBetween(from, to) * EARTH_RADIUS;
	}

	/**
	 * Angle in radians between two points, as seen from the earth's centre.
	 */
	private static double computeAngleBetween(ILatLng from, ILatLng to) {
		double lat1 = Math.toRadians(from.getLatitude());
		double lat2 = Math.toRadians(to.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/**
	 * Initial heading from one point to another, degrees clockwise from north in [-180, 180).
	 */
	public static double computeHeading(ILatLng from, ILatLng to) {
		double lat1 = Math.toRadians(from.getLatitude());
		double lat2 = Math.toRadians(to.getLatitude());
		double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
		double heading = Math.atan2(Math.sin(dLng) * Math.cos(lat2),
				Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng));
		return MathUtil.wrap(Math.toDegrees(heading), -180, 180);
	}

	/**
	 * As computeHeading, in [0, 360).
	 */
	public static double computeHeading360(ILatLng from, ILatLng to) {
		double heading = computeHeading(from, to);
		return heading < 0 ? heading + 360 : heading;
	}

	/**
	 * Area of a closed path on the sphere, in square meters. The path may or may not repeat its
	 * first point at the end.
	 */
	public static double computeArea(List<? extends ILatLng> path) {
		int size = path.size();
		if (size < 3) {
			return 0;
		}
		double total = 0;
		ILatLng prev = path.get(size - 1);
		double prevTanLat = Math.tan((Math.PI / 2 - Math.toRadians(prev.getLatitude())) / 2);
		double prevLng = Math.toRadians(prev.getLongitude());
		for (ILatLng point : path) {
			double tanLat = Math.tan((Math.PI / 2 - Math.toRadians(point.getLatitude())) / 2);
			double lng = Math.toRadians(point.getLongitude());
			// Signed area of the triangle between the pole and the edge.
			double deltaLng = lng - prevLng;
			double t = prevTanLat * tanLat;
			total += 2 * Math.atan2(t * Math.sin(deltaLng), 1 + t * Math.cos(deltaLng));
			prevTanLat = tanLat;
			prevLng = lng;
		}
		return Math.abs(total * EARTH_RADIUS * EARTH_RADIUS);
	}

	/**
	 * The smallest box holding the circle of radius meters around center: its edges lie radius
	 * meters north, east, south and west of center.
	 */
	public static BoundingBox computeBoundingBox(ILatLng center, double radius) {
		LatLng north = computeOffset(center, radius, 0);
		LatLng east = computeOffset(center, radius, 90);
		LatLng south = computeOffset(center, radius, 180);
		LatLng west = computeOffset(center, radius, 270);
		return new BoundingBox(north.getLatitude(), east.getLongitude(), south.getLatitude(), west.getLongitude());
	}

	/**
	 * True when point lies within radius meters of the track that starts at trackStart and runs
	 * along heading for maxDistance meters.
	 */
	public static boolean isPointNearTrack(ILatLng point, ILatLng trackStart, double heading, double radius, double maxDistance) {
		double angle = computeAngleBetween(trackStart, point);
		double distance = angle * EARTH_RADIUS;
		if (distance <= radius) {
			return true;
		}
		if (distance > maxDistance + radius) {
			return false;
		}
		double bearing = Math.toRadians(computeHeading(trackStart, point) - heading);
		// Cross-track and along-track distances of point from the great circle of the track.
		double crossAngle = Math.asin(Math.sin(angle) * Math.sin(bearing));
		double alongAngle = Math.atan2(Math.sin(angle) * Math.cos(bearing), Math.cos(angle));
		double along = alongAngle * EARTH_RADIUS;
		if (along < 0) {
			return false;
		}
		if (along > maxDistance) {
			return computeDistanceBetween(computeOffset(trackStart, maxDistance, heading), point) <= radius;
		}
		return Math.abs(crossAngle * EARTH_RADIUS) <= radius;
	}
}
