/*
 * Robolectric tests of moving missions between the app and VehicleSim, which runs for each test.
 * An upload started from the editor goes through PreFlightActivity's pages. The test then checks
 * the items VehicleSim stores and that the result passes back to the editor. A second test shows
 * the upload still finishes with a result after the activity is stopped. The editor refuses an
 * upload when no drone is connected. A mission sent straight through the drone downloads into the
 * editor and can be cleared. The static connect() helper is public so other tests can share it.
 */
package com.evvevan.app;

import static com.evvevan.app.model.drone.DroneConnectionTest.saveProfile;
import static com.evvevan.app.model.drone.DroneConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.model.equip.MissionRecord;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.equip.MissionType;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.LocationMissionCommand;
import com.evvevan.app.model.mission.command.WaypointMissionCommand;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.view.preFlight.PreFlightPagerAdapter;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mavlink.messages.common.msg_mission_item;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.VehicleSim;

/** Upload through the pre-flight pages, download into the editor and clear, over the vehicle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PreFlightActivityTest {

	@Before
	public void setUp() throws Exception {
		VehicleSim.start();
	}

	@After
	public void tearDown() {
		// Disconnecting the static DroneManager keeps each test from starting with an earlier
		// connection.
		DroneManager.disconnect();
		VehicleSim.stop();
	}

	@Test
	public void uploadsTheMissionThroughThePreFlightPages() {
		connect();
		MissionRecord record = new MissionRecord();
		record.name = "Survey";
		record.setMission(mission());
		record.save();
		// The record is saved first, so the editor opens it as a saved mission.
		MissionEditorActivity editor = Robolectric.buildActivity(MissionEditorActivity.class,
				MissionEditorActivity.getNewIntentSavedMission(App.getContext(), record)).setup().get();

		// Upload goes through PreFlightActivity for result; the test builds that activity from the
		// captured intent, since Robolectric does not launch it.
		editor.upload(null);
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(PreFlightActivity.PREFLIGHT_REQUEST_CODE, started.requestCode);
		PreFlightActivity preFlight = Robolectric.buildActivity(PreFlightActivity.class, started.intent).setup().get();
		ViewPager pager = (ViewPager) preFlight.findViewById(R.id.pre_flight_pager);

		// The stand-in is a quadcopter: no airspeed step, a take-off command and a land command.
		preFlight.findViewById(R.id.pre_flight_next).performClick();
		assertEquals(PreFlightPagerAdapter.TAKE_OFF, pager.getCurrentItem());
		preFlight.findViewById(R.id.pre_flight_next).performClick();
		assertEquals(PreFlightPagerAdapter.LAND, pager.getCurrentItem());
		// The third click, on the LAND page, starts the upload and the activity finishes when it
		// ends.
		preFlight.findViewById(R.id.pre_flight_next).performClick();

		waitFor(preFlight::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(preFlight).getResultCode());
		List<msg_mission_item> items = VehicleSim.getMissionItems();
		int[] commands = new int[items.size()];
		// The command ids are copied into an int array so that one string comparison checks both
		// order and count.
		for (int i = 0; i < commands.length; i++) commands[i] = items.get(i).command;
		// home, take-off, the two waypoints, land
		assertEquals("[16, 22, 16, 16, 21]", java.util.Arrays.toString(commands));
		// Index 2 and 3 are the waypoints, shifted one place by the take-off item after home; x
		// carries the latitude.
		assertEquals(44.9790, items.get(2).x, 1e-4);
		assertEquals(44.9800, items.get(3).x, 1e-4);

		// Passing RESULT_OK back makes the editor finish with the same result.
		shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
	}

	@Test
	public void uploadThatEndsWhileStoppedStillFinishesWithTheResult() {
		connect();
		// The intent is built directly, skipping the editor; the vehicle type is known because
		// connect() waited for it.
		ActivityController<PreFlightActivity> controller = Robolectric.buildActivity(PreFlightActivity.class,
				PreFlightActivity.getPreflightIntent(App.getContext(), mission(), DroneManager.getDrone().getVehicleType())).setup();
		PreFlightActivity preFlight = controller.get();
		// The same three clicks as in the upload test reach the last page and start the upload.
		for (int i = 0; i < 3; i++) preFlight.findViewById(R.id.pre_flight_next).performClick();

		// The screen turns off while the drone takes the mission.
		controller.pause().stop();
		waitFor(preFlight::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(preFlight).getResultCode());
		// That is the three mission items plus the take-off and land items added during
		// pre-flight.
		assertEquals(5, VehicleSim.getMissionItems().size());
	}

	@Test
	public void editorRefusesTheUploadWithoutADrone() {
		// connect() is not called here, so no drone is connected.
		MissionEditorActivity editor = Robolectric.buildActivity(MissionEditorActivity.class,
				MissionEditorActivity.getNewIntentMissionType(App.getContext(), MissionType.CUSTOM)).setup().get();
		editor.getMission().add(new HomeMissionCommand(new LatLng(VehicleSim.HOME_LAT, VehicleSim.HOME_LON)));

		editor.upload(null);
		// Idling lets the toast that the refusal posts appear before it is checked.
		shadowOf(Looper.getMainLooper()).idle();

		// A null here means no pre-flight screen was started.
		assertNull(shadowOf(editor).getNextStartedActivityForResult());
		assertEquals(App.Resources.getString(R.string.error_msg_no_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadsTheDroneMissionIntoTheEditorAndClearsIt() {
		connect();
		Mission uploaded = mission();
		// Sent straight through the drone, no take-off or land is added, so VehicleSim ends with
		// exactly three items.
		DroneManager.getDrone().uploadMission(uploaded);
		// Waiting for idle as well as the count keeps the download from starting while the upload
		// is still in progress.
		waitFor(() -> VehicleSim.getMissionItems().size() == 3 && DroneManager.getDrone().isMissionIdle());
		MissionEditorActivity editor = Robolectric.buildActivity(MissionEditorActivity.class,
				MissionEditorActivity.getNewIntentMissionType(App.getContext(), MissionType.CUSTOM)).setup().get();

		editor.download(null);
		waitFor(() -> editor.getMission().size() == 3);
		for (int i = 0; i < 3; i++) {
			assertEquals(uploaded.get(i).getClass(), editor.getMission().get(i).getClass());
			// The cast covers every item, including home, as a LocationMissionCommand.
			assertEquals(((LocationMissionCommand) uploaded.get(i)).getLatitude(),
					((LocationMissionCommand) editor.getMission().get(i)).getLatitude(), 1e-6);
		}

		editor.clear(null);
		// Clearing empties VehicleSim's list, and afterwards the drone holds no mission at all
		// rather than an empty one.
		waitFor(() -> VehicleSim.getMissionItems().isEmpty() && DroneManager.getDrone().isMissionIdle());
		assertNull(DroneManager.getDrone().getMission());
	}

	/** Connects to the vehicle stand-in over UDP through a saved profile and waits for its type. */
	public static void connect() {
		Connection connection = new Connection("Sim UDP");
		connection.setUdp(Connection.DEFAULT_UDP_PORT, Connection.DEFAULT_TIMEOUT);
		saveProfile(connection, true);
		// The connection uses the profile saved just above.
		DroneManager.connect();
		// The vehicle type is awaited too, since the pre-flight intent and its pages depend on it.
		waitFor(() -> DroneManager.getDrone().isConnected() && DroneManager.getDrone().getVehicleType() != null);
	}

	private static Mission mission() {
		// The mission has home at VehicleSim's home point, then two waypoints, each given a third
		// value of 40.
		Mission mission = new Mission();
		mission.add(new HomeMissionCommand(new LatLng(VehicleSim.HOME_LAT, VehicleSim.HOME_LON)));
		mission.add(new WaypointMissionCommand(new LatLng(44.9790, -93.2650, 40)));
		mission.add(new WaypointMissionCommand(new LatLng(44.9800, -93.2640, 40)));
		return mission;
	}
}
