/*
 * Builds a 300 m square and checks the survey path the generator lays over it with wind direction
 * 0. It first checks the commands framing the path. It then walks the path point by point to keep
 * each point inside the square plus a turn margin, to bound the northward step between points, and
 * to count long east-west legs as passes.
 */
package com.evvevan.app.model.mission.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.model.mission.command.SetCamTriggDistMissionCommand;
import com.evvevan.app.model.mission.command.WaypointMissionCommand;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.SphericalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutisticSurveyGeneratorTest {

	@Test
	public void passesCrossThePolygonAcrossTheWindOnePassDistanceApart() {
		LatLng sw = new LatLng(45, 10);
		// The corners are offsets from sw, so each side is 300 m: se lies east of sw, nw north of
		// sw, and ne north of se.
		LatLng se = SphericalUtil.computeOffset(sw, 300, 90);
		LatLng ne = SphericalUtil.computeOffset(se, 300, 0);
		LatLng nw = SphericalUtil.computeOffset(sw, 300, 0);
		List<ILatLng> square = Arrays.<ILatLng>asList(sw, se, ne, nw);

		AutisticSurveyGenerator generator = new AutisticSurveyGenerator();
		generator.setWindDirection(0);
		ArrayList<MissionCommand> commands = generator.generateSurveyCommands(square);
		ArrayList<ILatLng> path = generator.getSurveyFlightPath();

		// Waypoint, camera on, the pass ends, camera off, end waypoint.
		assertTrue(commands.get(0) instanceof WaypointMissionCommand);
		assertEquals(generator.getTriggerDistanceMeters(), ((SetCamTriggDistMissionCommand) commands.get(1)).getDistance(), 0);
		assertEquals(0, ((SetCamTriggDistMissionCommand) commands.get(commands.size() - 2)).getDistance(), 0);
		assertEquals(path.size() + 3, commands.size());

		// Passes run east-west across the wind; the path steps north by at most one pass distance
		// between passes, never goes back south, covers the square from edge to edge, and turns at
		// most 60 m outside it.
		double pass = generator.getPassDistanceMeters();
		int passes = 0;
		for (int i = 0; i < path.size(); i++) {
			ILatLng p = path.get(i);
			// north is the meridian distance from sw. east is measured along the point's own
			// parallel from longitude 10, so it is a distance on either side of the west edge.
			double north = northOf(sw, p), east = SphericalUtil.computeDistanceBetween(new LatLng(p.getLatitude(), 10), new LatLng(p.getLatitude(), p.getLongitude()));
			// east is never negative, so the longitude test tells the two sides apart: points west
			// of 10 may lie at most 61 m out, and points to the east up to 361 m.
			assertTrue(p.toString(), north > -0.5 && north < 300 + 0.5 && east < 300 + 61 && (p.getLongitude() >= 10 || east < 61));
			if (i > 0) {
				double step = north - northOf(sw, path.get(i - 1));
				assertTrue("step " + step, step > -0.5 && step < pass + 0.5);
				// A leg that moves less than 1 m north but spans more than 250 m counts as a pass.
				// For example, a 40 m pass distance requires at least (int) (300 / 40) = 7 passes.
				if (Math.abs(step) < 1 && SphericalUtil.computeDistanceBetween(p, path.get(i - 1)) > 250) {
					passes++;
				}
			}
		}
		assertTrue(northOf(sw, path.get(0)) < pass);
		assertTrue(northOf(sw, path.get(path.size() - 1)) > 300 - pass);
		assertTrue("passes " + passes, passes >= (int) (300 / pass));
	}

	private static double northOf(ILatLng origin, ILatLng p) {
		// Latitude difference in radians times EARTH_RADIUS gives meters north of the origin along
		// a meridian.
		return (p.getLatitude() - origin.getLatitude()) * Math.PI / 180 * SphericalUtil.EARTH_RADIUS;
	}
}
