/*
 * Checks that missions survive serialization and copying. A five-item mission must come back from
 * MissionJson with the same item types in order and equal commands. A mount-control command must
 * keep its angles and mode through Mission.deepCopy.
 */
package com.evvevan.app.model.mission.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvevan.app.model.mission.LandingSequence;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.MountControlMissionCommand;
import com.evvevan.app.model.mission.command.SetCamTriggDistMissionCommand;
import com.evvevan.app.model.mission.command.TakeoffMissionCommand;
import com.evvevan.app.model.mission.command.WaypointMissionCommand;
import com.evvevan.app.util.map.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionJsonTest {

	@Test
	public void missionSurvivesARoundTripWithItsItemTypes() {
		Mission mission = new Mission();
		mission.add(new HomeMissionCommand(new LatLng(45, 10), 250f));
		mission.add(new TakeoffMissionCommand(60f, 15f));
		WaypointMissionCommand waypoint = new WaypointMissionCommand(new LatLng(45.1, 10.2, 80), 0f);
		mission.add(waypoint);
		mission.add(new SetCamTriggDistMissionCommand(12f));
		mission.add(new LandingSequence(new LatLng(45.2, 10.3), new LatLng(45.25, 10.35), 90f, 100f, 40f, 5f));

		String json = MissionJson.toJson(mission);
		Mission copy = MissionJson.fromJson(json);

		assertEquals(5, copy.size());
		assertTrue(copy.get(0) instanceof HomeMissionCommand);
		assertTrue(copy.get(1) instanceof TakeoffMissionCommand);
		assertTrue(copy.get(2) instanceof WaypointMissionCommand);
		assertTrue(copy.get(3) instanceof SetCamTriggDistMissionCommand);
		assertTrue(copy.get(4) instanceof LandingSequence);
		// Indices 0 to 3 are compared with equals; the landing sequence at index 4 is checked
		// field by field below.
		for (int i = 0; i < 4; i++) {
			assertEquals(mission.get(i), copy.get(i));
		}
		LandingSequence landing = (LandingSequence) copy.get(4);
		assertEquals(45.2, landing.getLocation().getLatitude(), 1e-5);
		// The start longitude is compared with the original's value rather than with a literal.
		assertEquals(((LandingSequence) mission.get(4)).getStartLocation().getLongitude(), landing.getStartLocation().getLongitude(), 1e-5);
		assertEquals(90f, landing.getLoiterRadius(), 0);
		// Writing the copy again must give the identical string, so the JSON form is stable across
		// a round trip.
		assertEquals(json, MissionJson.toJson(copy));
	}

	@Test
	public void mountControlCommandKeepsItsAnglesAndModeInACopy() {
		Mission mission = new Mission();
		mission.add(new HomeMissionCommand(new LatLng(45, 10), 250f));
		mission.add(new MountControlMissionCommand(3, MountControlMissionCommand.COMMAND, false, true, 10f, 20f, 30f, 0f, 0f, 0f, 2f));

		// Home sits at index 0, so the copied mount command is item 1. Of the angles 10, 20 and 30
		// and mode 2 passed in, the copy must report 10 as pitch, 30 as yaw and 2 as mode.
		MountControlMissionCommand copy = (MountControlMissionCommand) mission.deepCopy().get(1);

		assertEquals(10f, copy.getPitchOrLat(), 0);
		assertEquals(30f, copy.getYAWOrAlt(), 0);
		assertEquals(2, copy.getMountMode());
	}
}
