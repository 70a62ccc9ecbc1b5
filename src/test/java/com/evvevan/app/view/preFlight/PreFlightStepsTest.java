/*
 * Runs PreFlightActivity under Robolectric against VehicleSim. The first test walks every
 * pre-flight page and checks the mission VehicleSim receives. The second places a fixed-wing
 * landing and rebuilds it from the landing dialog. Dialogs and page actions take effect on the
 * main looper, so the tests idle it before reading results and use waitFor where the vehicle must
 * answer. Pages are looked up by class with page().
 */
package com.evvevan.app.view.preFlight;

import static com.evvevan.app.model.drone.DroneConnectionTest.saveProfile;
import static com.evvevan.app.model.drone.DroneConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.evvevan.app.App;
import com.evvevan.app.PreFlightActivity;
import com.evvevan.app.PreFlightActivityTest;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.model.mission.LandingSequence;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.TakeoffMissionCommand;
import com.evvevan.app.model.mission.command.WaypointMissionCommand;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.SphericalUtil;
import com.evvevan.app.view.equip.WindDirectionView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mavlink.messages.common.msg_mission_item;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.VehicleSim;

/** The pre-flight steps (wind direction, airspeed calibration, take-off parameters, motor test, landing) on the vehicle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PreFlightStepsTest {

	/**
	 * Each test needs VehicleSim running: the first test connects the drone to it and reads the
	 * uploaded mission back from it.
	 */
	@Before
	public void setUp() throws Exception {
		VehicleSim.start();
	}

	/**
	 * Runs even when a test fails, so a failed test still leaves the drone disconnected and
	 * VehicleSim stopped for the next one.
	 */
	@After
	public void tearDown() {
		DroneManager.disconnect();
		VehicleSim.stop();
	}

	@Test
	public void runsThePreFlightStepsBeforeTheUpload() throws Exception {
		// Connects before the intent is built, because the intent takes its vehicle type from
		// DroneManager.getDrone().
		PreFlightActivityTest.connect();
		// The mission starts with only home and one waypoint; by the upload it holds four items,
		// with a take-off at index 1.
		Mission mission = new Mission();
		mission.add(new HomeMissionCommand(new LatLng(VehicleSim.HOME_LAT, VehicleSim.HOME_LON)));
		mission.add(new WaypointMissionCommand(new LatLng(44.9790, -93.2650, 40)));
		PreFlightActivity activity = Robolectric.buildActivity(PreFlightActivity.class, PreFlightActivity.getPreflightIntent(
				App.getContext(), mission, DroneManager.getDrone().getVehicleType())).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pre_flight_pager);
		// The options menu is built into a RoboMenu so that menu.findItem can later hand the edit
		// and motor-test items to onOptionsItemSelected.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);

		// The wind direction chosen on the first page reaches both map pages, and the dial, drawn
		// once already, turns its indicator to the south-east.
		WindDirectionView wind = (WindDirectionView) activity.findViewById(R.id.wind_direction_view);
		// Bitmap.createBitmap rejects a zero width or height, so setup() must already have laid
		// the view out with a size.
		Canvas canvas = new Canvas(Bitmap.createBitmap(wind.getWidth(), wind.getHeight(), Bitmap.Config.ARGB_8888));
		wind.draw(canvas);
		wind.setDirection(135);
		wind.draw(canvas);
		// directionX is read by reflection, so renaming that field breaks this test with
		// NoSuchFieldException. The check only asks that the indicator lie right of the centre, in
		// the dial's east half.
		Field indicatorX = WindDirectionView.class.getDeclaredField("directionX");
		indicatorX.setAccessible(true);
		assertTrue(indicatorX.getFloat(wind) > wind.getWidth() / 2f);

		// Airspeed calibration: a 5 s countdown, then the command, acknowledged by the drone.
		pager.setCurrentItem(PreFlightPagerAdapter.AIRSPEED_CALIBRATION);
		AirspeedCalibrationFragment calibration = page(activity, AirspeedCalibrationFragment.class);
		calibration._calibrateButton.performClick();
		// idleFor moves the main looper's clock 6 s forward, past the 5 s countdown, and runs the
		// tasks that fall due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		waitFor(() -> calibration.stage == AirspeedCalibrationFragment.CalibrationStage.Success);

		// Take-off: the dialog's feet become the take-off command's metres.
		activity.findViewById(R.id.pre_flight_next).performClick();
		assertEquals(PreFlightPagerAdapter.TAKE_OFF, pager.getCurrentItem());
		assertEquals(135f, page(activity, PreFlightTakeOffFragment.class)._windDirection, 0f);
		// Feet equal to the stored metres (the waypoint's 40 m) are converted all the same.
		activity.onOptionsItemSelected(menu.findItem(R.id.action_edit_pre_flight));
		// Runs pending main-looper work so that the dialog opened by the menu item is shown before
		// it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog feet = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) feet.findViewById(R.id.dialog_takeoff_altitude)).setText("40");
		feet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 40 ft × 0.3048 = 12.192 m. That is the altitude of the take-off, which now sits at index
		// 1, ahead of the waypoint.
		assertEquals(12.19f, ((TakeoffMissionCommand) activity.getMission().get(1)).getAltitude(), 0.01f);
		activity.onOptionsItemSelected(menu.findItem(R.id.action_edit_pre_flight));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_takeoff_altitude)).setText("200");
		// No idle follows this click; the 200 ft entry is checked only after the upload, as 60.96
		// m.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Motor test: the switch arms the drone; the upload disarms it first.
		activity.onOptionsItemSelected(menu.findItem(R.id.action_motor_test));
		shadowOf(Looper.getMainLooper()).idle();
		MotorTestFragment motorTest = (MotorTestFragment) activity.getSupportFragmentManager().findFragmentByTag("motor test");
		motorTest.fab_switch_button.performClick();
		// VehicleSim and the app's drone must both report armed, so the disarm checked after the
		// upload is a real change.
		waitFor(() -> VehicleSim.isArmed() && DroneManager.getDrone().getArmed());

		activity.findViewById(R.id.pre_flight_next).performClick();
		assertEquals(135f, page(activity, PreFlightLandingFragment.class)._windDirection, 0f);
		// On the landing page, next uploads the mission and finishes the activity; the wait also
		// needs VehicleSim disarmed.
		activity.findViewById(R.id.pre_flight_next).performClick();
		waitFor(() -> activity.isFinishing() && !VehicleSim.isArmed());

		List<msg_mission_item> items = VehicleSim.getMissionItems();
		assertEquals(4, items.size());
		// In MAVLink, command 22 is NAV_TAKEOFF and 21 is NAV_LAND. The take-off's z is the last
		// value entered: 200 ft × 0.3048 = 60.96 m. Items 0 and 2 are not checked.
		assertEquals(22, items.get(1).command);
		assertEquals(60.96f, items.get(1).z, 0.01f);
		assertEquals(21, items.get(3).command);
		assertFalse(VehicleSim.isArmed());
	}

	@Test
	public void planeLandingIsPlacedAHundredMetresBeyondTheLastWaypoint() {
		// Only a connection profile is saved; no drone is connected, so the vehicle type goes into
		// the intent directly.
		saveProfile(new Connection("Sim UDP"), true);
		Mission mission = new Mission();
		mission.add(new HomeMissionCommand(new LatLng(VehicleSim.HOME_LAT, VehicleSim.HOME_LON)));
		LatLng last = new LatLng(44.9790, -93.2650, 40);
		mission.add(new WaypointMissionCommand(last));
		PreFlightActivity activity = Robolectric.buildActivity(PreFlightActivity.class, PreFlightActivity.getPreflightIntent(
				App.getContext(), mission, UserDrone.VehicleType.FIXED_WING)).setup().get();
		PreFlightLandingFragment landing = page(activity, PreFlightLandingFragment.class);
		// The fragment's type is set by hand before the page change below, since that change is
		// what places the landing.
		landing._droneType = UserDrone.VehicleType.FIXED_WING;

		// Stepping to the landing page places the landing.
		((ViewPager) activity.findViewById(R.id.pre_flight_pager)).setCurrentItem(PreFlightPagerAdapter.LAND);

		// The mission is home, waypoint and landing, so the LandingSequence is at index 2.
		LandingSequence sequence = (LandingSequence) activity.getMission().get(2);
		// computeDistanceBetween gives metres over the sphere; the placed point must be 100 m
		// away, within 0.5 m.
		assertEquals(100, SphericalUtil.computeDistanceBetween(last, sequence.getLocation()), 0.5);

		// The landing dialog's values, in feet, build a new sequence in place of the first.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.action_edit_pre_flight));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_initial_altitude)).setText("250");
		((EditText) dialog.findViewById(R.id.dialog_initial_radius)).setText("300");
		((EditText) dialog.findViewById(R.id.dialog_final_altitude)).setText("100");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A size of 3 shows that the entered sequence replaced the placed one at index 2 rather
		// than being appended.
		assertEquals(3, activity.getMission().size());
		LandingSequence entered = (LandingSequence) activity.getMission().get(2);
		assertEquals(250, entered.getEntryAltInFt(), 0.1);
		assertEquals(300, entered.getLoiterRadiusInFt(), 0.1);
		assertEquals(100, entered.getApproachAltInFt(), 0.1);
	}

	/**
	 * Returns the first fragment of the given class that the support FragmentManager holds. A page
	 * the pager has not created yet is not there, and the test then fails with an AssertionError
	 * naming the class.
	 */
	private static <T extends Fragment> T page(PreFlightActivity activity, Class<T> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) return type.cast(fragment);
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}
}
