/*
 * Drives DroneManager end to end through saved drone profiles over UDP, TCP, a recorded file and
 * USB, with VehicleSim started before each test and stopped after it. Two listeners on
 * DroneEventBus record what the app reports. Each connection event appends the drone's state to
 * _states and notes whether it arrived off the main looper, and location events that carry a known
 * position are counted. Links deliver from their own threads, so tests poll with waitFor, which
 * also runs the Robolectric main looper so queued events reach the listeners.
 */
package com.evvevan.app.model.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvevan.app.App;
import com.evvevan.app.MainActivity;
import com.evvevan.app.R;
import com.evvevan.app.mavlink.BaudRate;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.model.equip.Drone;
import com.evvevan.app.view.equip.DroneProfileAdapter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.VehicleSim;

/** Connecting a drone profile over each link, and the rules the link rests on. */
@RunWith(RobolectricTestRunner.class)
public class DroneConnectionTest {

	/**
	 * Connection states in the order their events arrived; tests read the last entry to get the
	 * most recent state.
	 */
	private final List<UserDrone.ConnectionState> _states = new ArrayList<>();
	private int _locations;
	/**
	 * Sticky flag: once any connection event is delivered off the main looper, it stays true for
	 * the rest of the test.
	 */
	private boolean _offMainThread;

	private final DroneEventBus.Listener _connectionListener = new DroneEventBus.Listener() {
		@Override public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
			_offMainThread |= Looper.myLooper() != Looper.getMainLooper();
			_states.add(drone.getConnectionState());
		}
	};
	private final DroneEventBus.Listener _locationListener = new DroneEventBus.Listener() {
		@Override public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
			// Only LOCATION events where the drone already has a position are counted, so waiting
			// for _locations > 0 means a real fix has been received.
			if (event == DroneEventBus.Event.LOCATION && drone.hasLocation()) _locations++;
		}
	};

	@Before
	public void setUp() throws Exception {
		VehicleSim.start();
		DroneEventBus.addConnectionListener(_connectionListener);
		DroneEventBus.addLocationListener(_locationListener);
	}

	@After
	public void tearDown() {
		// The link is closed before the simulator stops. The listeners are removed because the bus
		// methods are static, and a listener left behind would keep receiving events in later
		// tests.
		DroneManager.disconnect();
		DroneEventBus.removeConnectionListener(_connectionListener);
		DroneEventBus.removeLocationListener(_locationListener);
		VehicleSim.stop();
	}

	@Test
	public void profileRowConnectsOverUdpAndShowsTheConnection() {
		Connection connection = new Connection("Sim UDP");
		connection.setUdp(Connection.DEFAULT_UDP_PORT, Connection.DEFAULT_TIMEOUT);
		// select is false, so this profile is not made the current one, and the row's own button
		// has to connect it.
		long id = saveProfile(connection, false).id;
		DroneProfileAdapter adapter = new DroneProfileAdapter(App.getContext(), null);
		FrameLayout parent = new FrameLayout(App.getContext());
		int row = 0;
		while (adapter.getItemId(row) != id) row++;

		Button button = (Button) adapter.getView(row, null, parent).findViewById(R.id.drone_profile_connect);
		assertEquals("Connect", button.getText().toString());
		button.performClick();

		waitFor(() -> DroneManager.getDrone().isConnected() && _locations > 0);
		assertTrue(_states.contains(UserDrone.ConnectionState.CONNECTED));
		assertFalse(_offMainThread);
		double[] position = VehicleSim.getPosition();
		assertEquals(position[0], DroneManager.getDrone().getLatitude(), 1e-4);
		// A fresh row view is built after connecting, and its label is expected to reflect the new
		// state.
		button = (Button) adapter.getView(row, null, parent).findViewById(R.id.drone_profile_connect);
		assertEquals("Disconnect", button.getText().toString());

		button.performClick();
		// There is no waitFor here: the disconnect click is expected to record DISCONNECTED as the
		// last state straight away.
		assertEquals(UserDrone.ConnectionState.DISCONNECTED, _states.get(_states.size() - 1));
	}

	@Test
	public void fileProfileReplaysTheBundledRecording() {
		// The simulator is stopped, so the only source of a position is the bundled recording,
		// whose position is expected to match VehicleSim.HOME_LAT.
		VehicleSim.stop();
		Connection connection = new Connection("Recording");
		connection.setFile("MavlinkRecording.log");
		saveProfile(connection, true);

		DroneManager.connect();

		waitFor(() -> DroneManager.getDrone().isConnected() && _locations > 0);
		assertEquals(VehicleSim.HOME_LAT, DroneManager.getDrone().getLatitude(), 1e-4);
	}

	@Test
	public void usbProfileReportsThatNoDeviceIsAttached() {
		Connection connection = new Connection("USB");
		connection.setUsb(BaudRate.DEFAULT);
		saveProfile(connection, true);

		// The main activity is set up before connecting so its drone banner exists to show the
		// failure.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		DroneManager.connect();

		assertEquals(UserDrone.ConnectionState.FAIL, DroneManager.getDrone().getConnectionState());
		assertEquals("No USB device connected.", DroneManager.getDrone().getErrorMessage());
		assertEquals(UserDrone.ConnectionState.FAIL, _states.get(_states.size() - 1));
		// The main screen's drone banner shows the failure with its retry button.
		View banner = main.get().findViewById(R.id.droneAlertView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Drone connection failed.", ((TextView) banner.findViewById(R.id.drone_alert_title)).getText().toString());
		assertEquals("No USB device connected.", ((TextView) banner.findViewById(R.id.drone_alert_message)).getText().toString());
		assertEquals("Retry", ((TextView) banner.findViewById(R.id.drone_alert_reconnect)).getText().toString());
		main.pause().stop();
	}

	@Test
	public void silentVehicleTimesTheDroneOut() throws Exception {
		Connection connection = new Connection("Sim UDP");
		connection.setUdp(Connection.DEFAULT_UDP_PORT, Connection.DEFAULT_TIMEOUT);
		saveProfile(connection, true);
		DroneManager.connect();
		waitFor(() -> DroneManager.getDrone().isConnected());

		VehicleSim.stop();
		// Real time passes first while the link threads run. Then the main looper is advanced by
		// two seconds of Robolectric time, so delayed main-looper work due in that span runs.
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals(UserDrone.ConnectionState.TIMED_OUT, DroneManager.getDrone().getConnectionState());
		assertEquals(UserDrone.ConnectionState.TIMED_OUT, _states.get(_states.size() - 1));

		// Connecting again starts the new link's own clock.
		DroneManager.connect();
		// After one second of looper time the new link is still CONNECTING and not TIMED_OUT, so
		// the earlier silence is not counted against it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(UserDrone.ConnectionState.CONNECTING, DroneManager.getDrone().getConnectionState());
	}

	@Test
	public void lostTcpLinkFiresTheConnectionEvent() {
		Connection connection = new Connection("Sim TCP");
		connection.setTcp("127.0.0.1", VehicleSim.TCP_PORT, Connection.DEFAULT_TIMEOUT);
		saveProfile(connection, true);
		DroneManager.connect();
		waitFor(() -> DroneManager.getDrone().isConnected());

		VehicleSim.stop();

		// A closed TCP peer is expected to end in ERROR rather than TIMED_OUT, and the drone must
		// drop its connection.
		waitFor(() -> DroneManager.getDrone().getConnectionState() == UserDrone.ConnectionState.ERROR);
		assertEquals(UserDrone.ConnectionState.ERROR, _states.get(_states.size() - 1));
		assertFalse(DroneManager.getDrone().hasConnection());
	}

	@Test
	public void altitudeChangeBeforeAnyPositionSetsNoTarget() throws Exception {
		// A freshly started app: no drone has reported a position yet (earlier tests leave theirs behind).
		Field drone = DroneManager.class.getDeclaredField("_drone");
		drone.setAccessible(true);
		drone.set(null, null);
		VehicleSim.stop();
		Connection connection = new Connection("Sim UDP");
		connection.setUdp(Connection.DEFAULT_UDP_PORT, Connection.DEFAULT_TIMEOUT);
		saveProfile(connection, true);
		DroneManager.connect();

		// No position has come in yet, so the drone is not sent toward the 0,0 placeholder.
		DroneManager.getDrone().goToAltitude(30);

		assertNull(DroneManager.getDrone().getTarget());
	}

	/**
	 * Saves the connection, then a drone named Sim that points to it, and returns the drone. With
	 * select true, the drone's id is stored under the drone-profile preference; the tests that
	 * pass true then call DroneManager.connect() with no argument.
	 */
	public static Drone saveProfile(Connection connection, boolean select) {
		connection.save();
		Drone drone = new Drone("Sim");
		drone.connection = connection;
		drone.save();
		if (select) App.UserSettings.setString(R.string.pref_key_drone_profile, drone.id);
		return drone;
	}

	/** Runs the main looper until the condition holds (the links deliver from their own threads). */
	public static void waitFor(BooleanSupplier condition) {
		// Ten-second wall-clock limit. The check runs before each idle, so a condition that never
		// holds fails with "timed out" instead of hanging.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// Each round runs every task queued on the main looper, then sleeps 20 ms so the link
			// threads can work.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
