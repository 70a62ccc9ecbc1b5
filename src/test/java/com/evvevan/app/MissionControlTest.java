package com.evvevan.app;

import static com.evvevan.app.Screens.idle;
import static com.evvevan.app.Screens.launchMainPastEula;
import static com.evvevan.app.model.drone.DroneConnectionTest.saveProfile;
import static com.evvevan.app.model.drone.DroneConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.equip.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TileServer;
import standin.VehicleSim;

/** J22-J26: the mission control panel of the main screen with the vehicle stand-in on localhost. */
@RunWith(RobolectricTestRunner.class)
public class MissionControlTest {

	private MainActivity _main;
	private View _panel;

	@Before
	public void setUp() throws Exception {
		VehicleSim.start();
		TileServer.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(TileServer.PORT));
		_main = launchMainPastEula();
		_panel = _main.findViewById(R.id.missionControlView);
		MapViewTest.showSurface((MapView) _panel.findViewById(R.id.map));
	}

	@After
	public void tearDown() {
		DroneManager.disconnect();
		VehicleSim.stop();
		TileServer.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private UserDrone connect() {
		Connection connection = new Connection("Sim UDP");
		connection.setUdp(Connection.DEFAULT_UDP_PORT, Connection.DEFAULT_TIMEOUT);
		saveProfile(connection, true);
		DroneManager.connect();
		waitFor(() -> DroneManager.getDrone().isConnected() && DroneManager.getDrone().hasLocation()
				&& DroneManager.getDrone().getMission() != null);
		return DroneManager.getDrone();
	}

	/** The content shown under the panel item with this title (scrolling the item row to it). */
	private String item(String title) {
		RecyclerView items = (RecyclerView) _panel.findViewById(R.id.rvMissionItems);
		View row = null;
		for (int i = 0; row == null && i < items.getAdapter().getItemCount(); i++) {
			items.scrollToPosition(i);
			idle();
			row = find(items, title);
		}
		return ((TextView) ((View) row.getParent()).findViewById(R.id.tvContent)).getText().toString();
	}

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
		assertEquals(View.INVISIBLE, _panel.getVisibility());
		UserDrone drone = connect();

		assertEquals(View.VISIBLE, _panel.getVisibility());
		assertEquals("Sim", ((TextView) _panel.findViewById(R.id.tvDroneName)).getText().toString());
		waitFor(() -> "10".equals(item("Satellites")) && "STABILIZE".equals(item("Mode")));
		System.out.println("items: " + item("Battery") + " " + item("Altitude") + " " + item("Heading") + " " + item("Speed"));
	}
}
