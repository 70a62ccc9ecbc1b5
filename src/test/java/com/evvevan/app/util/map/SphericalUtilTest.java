/*
 * Plain JUnit checks of SphericalUtil and BoundingBox against known spherical values. They cover
 * distance and heading, offsets along great circles with date-line wrap and a there-and-back trip,
 * polygon areas, the box around a circle, and which points count as near a track. DEGREE_M turns
 * degrees of arc into meters on a sphere of radius EARTH_RADIUS.
 */
package com.evvevan.app.util.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SphericalUtilTest {

	/**
	 * Meters in one degree of great-circle arc: R times pi over 180.
	 */
	private static final double DEGREE_M = SphericalUtil.EARTH_RADIUS * Math.PI / 180;

	@Test
	public void distanceAndHeadingMatchKnownValues() {
		LatLng origin = new LatLng(0, 0);
		assertEquals(DEGREE_M, SphericalUtil.computeDistanceBetween(origin, new LatLng(1, 0)), 1e-6);
		assertEquals(DEGREE_M, origin.distanceTo(new LatLng(0, -1)), 1e-6);
		// One degree of longitude at 60 N: the great circle is a little shorter than half a degree of arc.
		assertEquals(55597.0, SphericalUtil.computeDistanceBetween(new LatLng(60, 0), new LatLng(60, 1)), 0.5);
		assertEquals(0, SphericalUtil.computeHeading(origin, new LatLng(1, 0)), 1e-9);
		// computeHeading gives west as -90, and computeHeading360 maps the same direction to 270.
		assertEquals(-90, SphericalUtil.computeHeading(origin, new LatLng(0, -1)), 1e-9);
		assertEquals(270, SphericalUtil.computeHeading360(origin, new LatLng(0, -1)), 1e-9);
		// Across the date line the short way is east.
		assertEquals(90, SphericalUtil.computeHeading(new LatLng(0, 179.5), new LatLng(0, -179.5)), 1e-9);
	}

	@Test
	public void offsetWalksTheGreatCircleAndKeepsAltitude() {
		LatLng start = new LatLng(0, 0, 120);
		// A quarter of the circumference east along the equator lands at longitude 90, and the
		// start's 120 m altitude is kept.
		LatLng east = SphericalUtil.computeOffset(start, 90 * DEGREE_M, 90);
		assertEquals(0, east.getLatitude(), 1e-9);
		assertEquals(90, east.getLongitude(), 1e-9);
		assertEquals(120, east.getAltitude(), 0);
		// Past the date line the longitude wraps into [-180, 180].
		LatLng wrapped = SphericalUtil.computeOffset(new LatLng(0, 170), 20 * DEGREE_M, 90);
		assertEquals(-170, wrapped.getLongitude(), 1e-9);
		// There and back again lands on the start.
		LatLng there = SphericalUtil.computeOffset(new LatLng(45, 7), 25000, 33);
		LatLng back = SphericalUtil.computeOffset(there, 25000, SphericalUtil.computeHeading(there, new LatLng(45, 7)));
		assertEquals(45, back.getLatitude(), 1e-9);
		assertEquals(7, back.getLongitude(), 1e-9);
		LatLng reuse = new LatLng(0, 0);
		// computeOffsetWithReuse writes into the object passed in and returns it; one degree of
		// arc north from the equator gives latitude 1.
		assertTrue(reuse == SphericalUtil.computeOffsetWithReuse(start, DEGREE_M, 0, reuse));
		assertEquals(1, reuse.getLatitude(), 1e-9);
	}

	@Test
	public void areaOfAnOctantAndBoxAroundAPoint() {
		// An octant is one eighth of the sphere's surface 4 pi R squared: the triangle with
		// corners at 0,0, at 0,90 and at the pole.
		double octant = 4 * Math.PI * SphericalUtil.EARTH_RADIUS * SphericalUtil.EARTH_RADIUS / 8;
		assertEquals(octant, SphericalUtil.computeArea(Arrays.asList(new LatLng(0, 0), new LatLng(0, 90), new LatLng(90, 0))), 1);
		// The arguments are north, east, south, west, so this is the one-degree square at the
		// origin. Its own area and the polygon area of its corners must agree within 0.1%.
		BoundingBox box = new BoundingBox(1, 1, 0, 0);
		assertEquals(box.getArea(), SphericalUtil.computeArea(Arrays.asList(box.getSouthwest(), box.getSoutheast(),
				box.getNortheast(), box.getNorthwest())), 1e-3 * box.getArea());

		// The box around a point holds the whole circle: each edge lies radius meters away.
		LatLng center = new LatLng(45, 10);
		BoundingBox around = SphericalUtil.computeBoundingBox(center, 9260);
		assertEquals(9260, SphericalUtil.computeDistanceBetween(center, new LatLng(around.getLatNorth(), 10)), 1e-3);
		// The west edge is checked along the 45 degree parallel, so it gets 5 m of slack against
		// the great-circle distance instead of 1 mm.
		assertEquals(9260, SphericalUtil.computeDistanceBetween(center, new LatLng(45, around.getLonWest())), 5);
		assertTrue(around.contains(SphericalUtil.computeOffset(center, 9250, 300)));
		assertFalse(around.contains(SphericalUtil.computeOffset(center, 9300, 0)));
	}

	@Test
	public void pointNearTrackOnlyAheadAndWithinRadius() {
		LatLng plane = new LatLng(45, 10);
		// The track heads 90 with a radius of 15 and a limit of 50 units of 1852 m. A point 40 out
		// at 95 degrees (about 3.5 off the line) and one 10 behind count as near. Points 30
		// behind, 40 out at 135 degrees (about 28 off the line) and 80 straight ahead do not.
		double radius = 15 * 1852, max = 50 * 1852;
		assertTrue(SphericalUtil.isPointNearTrack(SphericalUtil.computeOffset(plane, 40 * 1852, 95), plane, 90, radius, max));
		assertTrue(SphericalUtil.isPointNearTrack(SphericalUtil.computeOffset(plane, 10 * 1852, 270), plane, 90, radius, max));
		assertFalse(SphericalUtil.isPointNearTrack(SphericalUtil.computeOffset(plane, 30 * 1852, 270), plane, 90, radius, max));
		assertFalse(SphericalUtil.isPointNearTrack(SphericalUtil.computeOffset(plane, 40 * 1852, 135), plane, 90, radius, max));
		assertFalse(SphericalUtil.isPointNearTrack(SphericalUtil.computeOffset(plane, 80 * 1852, 90), plane, 90, radius, max));
	}
}
