/*
 * Runs the main screen's mission control panel against VehicleSim over UDP, with TileServer for
 * the map. setUp starts both servers, sets the vehicle type and the take-off altitude preference,
 * launches past the EULA and gives the panel's map a GL surface. connect saves a UDP profile and
 * waits until the drone is connected, located, of the simulated type and has its mission. Tests
 * drive the panel by touches, its overflow menu and dialogs, and poll the simulator and panel text
 * with waitFor. tearDown closes the launchers, disconnects, and stops both servers.
 */
package com.evvevan.app;

import static com.evvevan.app.Screens.idle;
import static com.evvevan.app.Screens.launchMainPastEula;
import static com.evvevan.app.model.drone.DroneConnectionTest.saveProfile;
import static com.evvevan.app.model.drone.DroneConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.PointF;
import android.os.Looper;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvevan.app.alert.AlertAdapter;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.LoiterUnlimMissionCommand;
import com.evvevan.app.model.mission.command.TakeoffMissionCommand;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.view.mission.wizard.TakeoffDialogFragment;

import java.time.Duration;
import java.util.List;

import org.mavlink.messages.common.msg_mission_item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.TileServer;
import standin.VehicleSim;

/** The mission control panel of the main screen with the vehicle stand-in on localhost. */
@RunWith(RobolectricTestRunner.class)
public class MissionControlTest {

	/** Ports of their own, so that other test runs on this machine using the usual ones do not collide. */
	private static final int UDP_PORT = 14561, TCP_PORT = 5771;

	/**
	 * The launcher and its mission control view; the view is looked up once in setUp and read by
	 * every helper.
	 */
	private MainActivity _main;
	private View _panel;

	@Before
	public void setUp() throws Exception {
		VehicleSim.start(UDP_PORT, TCP_PORT);
		TileServer.start();
		// Type 2 is what each test starts with; the plane test sets 1 before it connects.
		VehicleSim.type = 2;
		App.UserSettings.setString(R.string.pref_key_drone_takeoff_alt, 20);
		_main = launchMainPastEula();
		_panel = _main.findViewById(R.id.missionControlView);
		// The panel's map gets the same surface callbacks MapViewTest gives its own map.
		MapViewTest.showSurface((MapView) _panel.findViewById(R.id.map));
	}

	@After
	public void tearDown() {
		Screens.stopMains();
		DroneManager.disconnect();
		VehicleSim.stop();
		TileServer.stop();
	}

	private UserDrone connect() {
		Connection connection = new Connection("Sim UDP");
		// The profile listens on this test's own UDP port, with the connection's default timeout.
		connection.setUdp(UDP_PORT, Connection.DEFAULT_TIMEOUT);
		saveProfile(connection, true);
		DroneManager.connect();
		// The drone object outlives a link: wait for this vehicle's heartbeat and its mission download.
		waitFor(() -> DroneManager.getDrone().isConnected() && DroneManager.getDrone().hasLocation()
				&& DroneManager.getDrone().getVehicleType() == UserDrone.VehicleType.fromInt(VehicleSim.type)
				&& DroneManager.getDrone().isMissionIdle() && DroneManager.getDrone().getMission() != null);
		return DroneManager.getDrone();
	}

	/** The content shown under the panel item with this title (scrolling the item row to it). */
	private String item(String title) {
		// Rows are recycled, so the list is scrolled one position at a time and searched after
		// each layout until the title appears. The value is then read from the title's parent. If
		// no row has the title, row stays null and the last line throws NullPointerException
		// instead of an assertion message.
		RecyclerView items = (RecyclerView) _panel.findViewById(R.id.rvMissionItems);
		View row = null;
		for (int i = 0; row == null && i < items.getAdapter().getItemCount(); i++) {
			items.scrollToPosition(i);
			idle();
			row = find(items, title);
		}
		return ((TextView) ((View) row.getParent()).findViewById(R.id.tvContent)).getText().toString();
	}

	/**
	 * Depth-first search for a tvTitle text view whose text is exactly this; it returns the first
	 * match, or null.
	 */
	private static View find(ViewGroup group, String what) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getId() == R.id.tvTitle && what.equals(((TextView) child).getText().toString())) return child;
			if (child instanceof ViewGroup) {
				View found = find((ViewGroup) child, what);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void panelFollowsTheDronesTelemetry() {
		// Before any connection the panel is hidden but keeps its place in the layout (INVISIBLE,
		// not GONE).
		assertEquals(View.INVISIBLE, _panel.getVisibility());
		connect();

		assertEquals(View.VISIBLE, _panel.getVisibility());
		assertEquals("Sim", ((TextView) _panel.findViewById(R.id.tvDroneName)).getText().toString());
		// Telemetry arrives after the connection, so the test polls until the rows show the
		// satellite count and mode that VehicleSim reports.
		waitFor(() -> "10".equals(item("Satellites")) && "STABILIZE".equals(item("Mode")));
		assertEquals("12.6v", item("Battery"));
		// The connection pans the map to the drone and shows the fly controls.
		MapView map = (MapView) _panel.findViewById(R.id.map);
		assertEquals(VehicleSim.HOME_LAT, map.getCenter().getLatitude(), 1e-4);
		assertEquals(VehicleSim.HOME_LON, map.getCenter().getLongitude(), 1e-4);
		assertEquals(View.VISIBLE, _panel.findViewById(R.id.vDroneFlightControlView).getVisibility());
		assertEquals(View.VISIBLE, _panel.findViewById(R.id.fabHome).getVisibility());

		// An explicit disconnect hides the panel again, unlike the timed-out link in
		// lostLinkRefusesCommands, where the panel stays visible.
		DroneManager.disconnect();
		idle();
		assertEquals(View.INVISIBLE, _panel.getVisibility());
		assertEquals("No Drone Connected", ((TextView) _panel.findViewById(R.id.tvDroneName)).getText().toString());
		assertEquals(View.GONE, _panel.findViewById(R.id.vDroneFlightControlView).getVisibility());
		assertEquals(View.GONE, _panel.findViewById(R.id.fabHome).getVisibility());
	}

	/** Touches the fly button: a tap, or a hold until the long press fires (the button times it by the wall clock). */
	private void press(boolean hold) throws InterruptedException {
		// A hold is 80 steps of 30 ms, 2400 ms in all. Each step sleeps for real, because the
		// button uses the wall clock, and advances the looper by the same 30 ms so posted work
		// runs too.
		View button = _panel.findViewById(R.id.vDroneFlightControlView);
		long down = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
		for (int held = 0; hold && held < 2400; held += 30) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		}
		// The up event keeps the down time, so the button sees one gesture; idle then runs
		// whatever the release posted.
		button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
		idle();
	}

	private void waitForMode(int simMode, String shown) {
		// Both sides have to agree: the simulator's mode number and the text of the panel's Mode
		// row.
		waitFor(() -> VehicleSim.getMode() == simMode && shown.equals(item("Mode")));
	}

	@Test
	public void launchPauseResumeHomeAndLandFromTheFlyButton() throws Exception {
		UserDrone drone = connect();
		LatLng home = new LatLng(VehicleSim.HOME_LAT, VehicleSim.HOME_LON, 0);
		// The mission has three items: home, a take-off to 20 ft and an unlimited loiter 0.001
		// degrees north at 30 ft. The upload counts as done when the drone is idle and the
		// simulator holds all three.
		Mission mission = new Mission();
		mission.add(new HomeMissionCommand(home));
		TakeoffMissionCommand takeoff = new TakeoffMissionCommand(20, 0);
		takeoff.setAltInFt(20);
		mission.add(takeoff);
		LoiterUnlimMissionCommand loiter = new LoiterUnlimMissionCommand(new LatLng(VehicleSim.HOME_LAT + 0.001, VehicleSim.HOME_LON, 0));
		loiter.setAltInFt(30);
		mission.add(loiter);
		drone.uploadMission(mission);
		waitFor(() -> drone.isMissionIdle() && VehicleSim.getMissionItems().size() == 3);

		// Holding the button on the ground launches: armed, climbing, then the mission runs.
		press(true);
		waitFor(() -> VehicleSim.isArmed() && VehicleSim.getPosition()[2] > 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForMode(VehicleSim.AUTO, "AUTO");

		// In the air a tap toggles the mode: AUTO goes to GUIDED, and the next tap goes back to
		// AUTO.
		press(false);
		waitForMode(VehicleSim.GUIDED, "GUIDED");
		press(false);
		waitForMode(VehicleSim.AUTO, "AUTO");

		// Holding it in the air lands.
		press(true);
		waitForMode(VehicleSim.LAND, "LAND");
		// The landing has to end disarmed at zero height, with the Altitude row showing "0 ft".
		waitFor(() -> !VehicleSim.isArmed() && VehicleSim.getPosition()[2] == 0 && "0 ft".equals(item("Altitude")));

		// The home button switches the simulator to RTL even after the landing.
		_panel.findViewById(R.id.fabHome).performClick();
		waitForMode(VehicleSim.RTL, "RTL");
	}

	@Test
	public void guidedFlyToAndAltitudeFromTheMap() {
		UserDrone drone = connect();
		// The launch is started by armAndLaunch directly, not by the fly button; the wait also
		// requires the drone to report GUIDED.
		drone.armAndLaunch();
		waitFor(() -> VehicleSim.isArmed() && VehicleSim.getPosition()[2] > 1 && drone.getMode() == UserDrone.Mode.GUIDED);
		idle();
		assertEquals(View.VISIBLE, _panel.findViewById(R.id.flEditAltitudeMissionControl).getVisibility());

		// Long-press the drone on the map and drag the "Fly To" marker away; letting go sends it there.
		MapView map = (MapView) _panel.findViewById(R.id.map);
		PointF at = map.projectLatLngToPixels(drone);
		long down = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		// Holding the finger still on the drone for a second of virtual time turns the press into
		// a long press before the move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		float x = at.x + 60, y = at.y - 40;
		map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		// The target is projected from the release point before the up event, using the map as it
		// is at that moment.
		LatLng target = map.projectPixelsToLatLng(new PointF(x, y));
		map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));

		// The simulator has to reach the target within 1e-5 degrees, and the drone's own target
		// must match it to 1e-6.
		waitFor(() -> Math.abs(VehicleSim.getPosition()[0] - target.getLatitude()) < 1e-5
				&& Math.abs(VehicleSim.getPosition()[1] - target.getLongitude()) < 1e-5);
		assertEquals(target.getLatitude(), drone.getTarget().getLatitude(), 1e-6);

		// The altitude slider: drag its knob up a quarter of its height and let go; the drone climbs.
		View slider = _panel.findViewById(R.id.editAltitudeMissionControl);
		int[] on = new int[2];
		slider.getLocationOnScreen(on);
		// The knob sits mid-height, drawn 30dp right of the centre line.
		float cx = on[0] + slider.getWidth() / 2f + com.evvevan.app.util.UnitUtil.dpToPx(30), cy = on[1] + slider.getHeight() / 2f;
		double before = drone.getTarget().getAltitude();
		// The first draw lets the slider compute its state before the touch. The draw after the
		// move computes the value that the up event then applies.
		draw(slider);
		down = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cx, cy, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, cx, cy - slider.getHeight() / 4f, 0));
		draw(slider);
		slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, cx, cy - slider.getHeight() / 4f, 0));
		// A drag of a quarter of the slider's height must raise both the target altitude and the
		// simulated altitude by more than 3.
		waitFor(() -> drone.getTarget().getAltitude() > before + 3 && VehicleSim.getPosition()[2] > before + 3);
	}

	/** Draws the view as its window would on the next frame (the slider computes its value while drawing). */
	private static void draw(View view) {
		view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void takeoffWizardUploadsAndCopterEmergencyLandingOnlyHints() {
		UserDrone drone = connect();
		// An emptied altitude adds no take-off: a hint instead, and no wizard bar.
		DialogFragment empty = new TakeoffDialogFragment();
		empty.show(_main.getFragmentManager(), "takeoff");
		idle();
		((EditText) empty.getDialog().findViewById(R.id.dialog_takeoff_altitude)).setText("");
		((AlertDialog) empty.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Please enter a number in every field", ShadowToast.getTextOfLatestToast());
		// The refused input also leaves no wizard bar behind.
		assertEquals(View.GONE, _panel.findViewById(R.id.mission_wizard_bar).getVisibility());
		// The take-off dialog inside the main screen (as the fly button's showTakeoffDialog shows it).
		DialogFragment takeoff = new TakeoffDialogFragment();
		takeoff.show(_main.getFragmentManager(), "takeoff");
		idle();
		((AlertDialog) takeoff.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Accepting the dialog with its field as filled in shows the wizard bar, which uploads the
		// take-off mission.
		View bar = _panel.findViewById(R.id.mission_wizard_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.findViewById(R.id.mission_wizard_upload).performClick();
		// The mission has three items on the simulator; the checks read the command numbers of the
		// second and third, and the bar hides once the upload is done.
		waitFor(() -> drone.isMissionIdle() && VehicleSim.getMissionItems().size() == 3);
		List<msg_mission_item> items = VehicleSim.getMissionItems();
		assertEquals(22, items.get(1).command);
		assertEquals(17, items.get(2).command);
		assertEquals(View.GONE, bar.getVisibility());

		// For this vehicle type, emergency landing only shows a hint toast, whereas the plane test
		// gets a dialog.
		menu("Emergency landing");
		assertEquals("Press and hold pause to land", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void planeEmergencyLandingBuildsAndUploadsALandingMission() {
		VehicleSim.type = 1;
		UserDrone drone = connect();
		// Type 1 is asserted to be a plane before emergency landing is chosen.
		assertTrue(drone.getVehicleType().isPlane());
		menu("Emergency landing");
		// For a plane the menu item shows a dialog fragment tagged "land"; accepting it brings up
		// the wizard bar with a landing mission.
		DialogFragment landing = (DialogFragment) _main.getFragmentManager().findFragmentByTag("land");
		assertNotNull(landing);
		((AlertDialog) landing.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		View bar = _panel.findViewById(R.id.mission_wizard_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.findViewById(R.id.mission_wizard_upload).performClick();
		waitFor(() -> drone.isMissionIdle() && VehicleSim.getMissionItems().size() > 2);
		boolean landStart = false;
		// The mission passes if any item has command number 189; |= gathers the result over all
		// items.
		for (msg_mission_item item : VehicleSim.getMissionItems()) landStart |= item.command == 189;
		assertTrue(landStart);
	}

	@Test
	public void mapStyleAndWeatherFromThePanelMenu() throws Exception {
		connect();
		menu("Map style");
		// The style choice is a support-library AlertDialog; clicking position 1 picks the second
		// style in its list.
		android.support.v7.app.AlertDialog styles = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		styles.getListView().performItemClick(null, 1, 1);
		idle();
		// After the pick, resource type 1 reads the chosen style's cache key and no weather source
		// is set.
		assertEquals("mapbox.streets", mapSource(1));
		assertEquals(null, mapSource(2));
		// The Weather item toggles: the first pick adds the radar source for type 2, and the
		// second removes it.
		menu("Weather");
		assertEquals("radar", mapSource(2));
		menu("Weather");
		assertEquals(null, mapSource(2));
	}

	@Test
	public void lostLinkRefusesCommands() throws Exception {
		connect();
		// With VehicleSim stopped the link falls silent; 5.5 s of real sleep, then 2 s of looper
		// time, are allowed for the timeout to be noticed.
		VehicleSim.stop();
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The panel stays up while the link is timed out, but commands are refused.
		assertEquals(View.VISIBLE, _panel.getVisibility());
		assertEquals("No Drone Connected", ((TextView) _panel.findViewById(R.id.tvDroneName)).getText().toString());
		// Clear mission is refused with a toast instead of being sent.
		menu("Clear mission");
		idle();
		assertEquals("Unable to clear mission. Not connected to drone.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void destroyedPanelNoLongerFollowsTheAlerts() {
		// A second launcher, as after a rotation, is destroyed; the alert broadcast then reaches only the live panel.
		ActivityController<MainActivity> old = Robolectric.buildActivity(MainActivity.class).setup();
		// The old launcher's alert icon is kept before the destroy, so it can be checked
		// afterwards.
		View oldIcon = old.get().findViewById(R.id.ivAlert);
		try {
			old.pause().stop().destroy();
		} catch (RuntimeException e) {
			// The destroy has run; the window's maps then fail to free their EGL context, as in MapViewTest.detach.
			assertTrue(e.getMessage().startsWith("Fatal error: eglDestroyContex"));
		}
		// Invoking the active-alerts event with true marks the live panel's icon state_active; the
		// destroyed launcher's icon must stay unmarked.
		AlertAdapter.activeAlerts.invoke(this, true);
		assertTrue(hasState(_panel.findViewById(R.id.ivAlert), android.R.attr.state_active));
		assertFalse(hasState(oldIcon, android.R.attr.state_active));
	}

	private static boolean hasState(View view, int state) {
		// Reads the view's current drawable state set, which contains state_active while the icon
		// is marked active.
		for (int s : view.getDrawableState()) if (s == state) return true;
		return false;
	}

	/** Opens the panel's overflow menu and picks the item with this title. */
	private void menu(String title) {
		_panel.findViewById(R.id.ivSubMenu).performClick();
		idle();
		// The overflow menu is a PopupWindow, so its list is found by type inside the popup's
		// content view.
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) find(popup.getContentView(), ListView.class);
		// Items are matched on String.valueOf of each adapter item. A title that is not in the
		// list ends in an AssertionError that names it.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError(title + " not in the menu");
	}

	/**
	 * Depth-first search: it returns the view itself if it is of the class, otherwise the first
	 * matching descendant, otherwise null.
	 */
	private static View find(View view, Class<?> cls) {
		if (cls.isInstance(view)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The cache key of the tile source the panel's map now loads for a resource type (1 map, 2 weather). */
	private String mapSource(int type) throws Exception {
		// Reflection reaches the map's private downloader and its sources; renaming
		// _tileDownloader or _sources makes this throw NoSuchFieldException.
		java.lang.reflect.Field f = MapView.class.getDeclaredField("_tileDownloader");
		f.setAccessible(true);
		Object downloader = f.get(_panel.findViewById(R.id.map));
		java.lang.reflect.Field s = downloader.getClass().getDeclaredField("_sources");
		s.setAccessible(true);
		com.evvevan.app.maptiles.TileDataSource source =
				((com.evvevan.app.maptiles.TileDataSources) s.get(downloader)).getSourceForResourceType(type);
		// null means the map has no source for that resource type, for example while weather is
		// off.
		return source == null ? null : source.getCacheKey();
	}
}
