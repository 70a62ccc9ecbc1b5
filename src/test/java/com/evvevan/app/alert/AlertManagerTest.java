/*
 * Checks the alert cards AlertManager puts into a RecyclerView as a simulated vehicle connects at
 * a chosen position and altitude. Each test sets VehicleSim's start position, saves a UDP
 * connection profile and connects through DroneManager, then polls with waitFor until the expected
 * alerts are in AlertManager.alertAdapter and their cards are laid out in the list. Alerts are
 * found by their icon resource, cards by the text they show. tearDown disconnects, stops the
 * simulator and puts its start position back to home so the next test begins from a known place.
 */
package com.evvevan.app.alert;

import static com.evvevan.app.model.drone.DroneConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvevan.app.R;
import com.evvevan.app.alert.cards.Alert;
import com.evvevan.app.alert.cards.BaseAlert;
import com.evvevan.app.model.drone.DroneConnectionTest;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.equip.Connection;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.VehicleSim;

/** The alert list AlertManager fills from the position of the vehicle stand-in (client_db test area: 45 N 93 W). */
@RunWith(RobolectricTestRunner.class)
public class AlertManagerTest {

	/**
	 * The list the AlertManager under test fills; shownCard looks through its laid-out child
	 * views.
	 */
	private RecyclerView _recycler;

	@Before
	public void showAlertList() {
		// As the mission control panel builds it: a vertical list inside the panel's frame.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout content = new FrameLayout(activity);
		_recycler = new RecyclerView(activity);
		_recycler.setLayoutManager(new LinearLayoutManager(activity));
		content.addView(_recycler);
		activity.setContentView(content);
		// The manager isn't kept; the tests read its alerts through the static alertAdapter field.
		new AlertManager(_recycler, content, activity);
	}

	@After
	public void tearDown() {
		DroneManager.disconnect();
		VehicleSim.stop();
		// startAt is static and outlives each test, so it is reset here after the simulator stops.
		VehicleSim.startAt = new double[] {VehicleSim.HOME_LAT, VehicleSim.HOME_LON, 0};
	}

	private static void connectVehicleAt(double lat, double lon, double altitude) throws Exception {
		// Set before start so the simulated vehicle reports this position from the beginning.
		VehicleSim.startAt = new double[] {lat, lon, altitude};
		VehicleSim.start();
		Connection connection = new Connection("Sim UDP");
		connection.setUdp(Connection.DEFAULT_UDP_PORT, Connection.DEFAULT_TIMEOUT);
		DroneConnectionTest.saveProfile(connection, true);
		// Connects after the profile is saved, so the connection has the UDP settings above.
		DroneManager.connect();
	}

	/** A longitude on the equator where the local solar time is now the given hour. */
	private static double longitudeAtSolarHour(int hour) {
		// Local solar time moves 15 degrees of longitude per hour. For hour 12 at 09:30 UTC: (12 -
		// 9.5) * 15 = 37.5, plus 540 is 577.5, % 360 is 217.5, minus 180 gives 37.5 E. Adding 540
		// keeps the dividend positive even at hour 0 and 23:59 UTC (about 180.25), so the result
		// stays in -180 to 180.
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		double utc = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0;
		return ((hour - utc) * 15 + 540) % 360 - 180;
	}

	private static Alert card(int icon) {
		// Returns the first alert with that icon or null; the cast assumes every alert in the
		// adapter is an Alert.
		for (BaseAlert alert : AlertManager.alertAdapter.getAlerts().values()) {
			if (((Alert) alert).getResource() == icon) return (Alert) alert;
		}
		return null;
	}

	private static Alert.Severity severity(int icon) {
		Alert card = card(icon);
		// Null means no alert with that icon yet, which the waitFor conditions treat as not yet
		// arrived.
		return card == null ? null : card.getSeverity();
	}

	/** The card in the list that shows this text. */
	private View shownCard(String text) {
		for (int i = 0; i < _recycler.getChildCount(); i++) {
			View card = _recycler.getChildAt(i);
			// Only views laid out as children are searched, so a card counts only once the list
			// has bound it, not merely when the adapter holds it.
			if (text.equals(((TextView) card.findViewById(R.id.alert_text)).getText().toString())) return card;
		}
		return null;
	}

	@Test
	public void insideAnAirspaceNearAirportsAndHighTheAlertsShowAsCards() throws Exception {
		connectVehicleAt(45.0, -93.0, 150);

		// Alerts arrive after the connection reports a position, so the test polls until all of
		// them, and the shown card, are present.
		waitFor(() -> severity(R.drawable.ic_alert_airspace) == Alert.Severity.MEDIUM
				&& severity(R.drawable.ic_alert_altitude) == Alert.Severity.HIGH
				&& severity(R.drawable.ic_alert_airport) != null && shownCard("High altitude") != null);
		assertEquals("You are in LAKE CLASS D Class D airspace", card(R.drawable.ic_alert_airspace).getMessage());
		assertEquals(Alert.Severity.HIGH, severity(R.drawable.ic_alert_airport));
		assertEquals("You are within 5nm of 2 airports", card(R.drawable.ic_alert_airport).getMessage());

		// Dismissing a raised alert keeps its card, marked dismissed.
		View airspace = shownCard("You are in LAKE CLASS D Class D airspace");
		// Clicks the dismiss button on the card view itself, as a user tap would.
		airspace.findViewById(R.id.alert_dismiss_button).performClick();
		waitFor(() -> card(R.drawable.ic_alert_airspace).isDismissed());
		assertTrue(shownCard("You are in LAKE CLASS D Class D airspace") != null);
	}

	@Test
	public void aboveTheClassDCeilingInFeetTheAlertReadsTheAirspaceAboveIt() throws Exception {
		// 800 m is 2,624 ft: over LAKE CLASS D's 2,500 ft ceiling, inside LAKE CLASS B's inner area (0 to 10,000 ft).
		connectVehicleAt(45.0, -93.0, 800);

		// Waits only for the airspace alert, since its message is what this test checks.
		waitFor(() -> card(R.drawable.ic_alert_airspace) != null);
		assertEquals("You are in LAKE CLASS B INNER Class B airspace", card(R.drawable.ic_alert_airspace).getMessage());
	}

	@Test
	public void farFromEveryRowAtMiddayNothingAlerts() throws Exception {
		// Latitude 0.5 at the longitude where it is now local noon, so the time-of-day alert has
		// daylight to report.
		connectVehicleAt(0.5, longitudeAtSolarHour(12), 0);

		waitFor(() -> severity(R.drawable.ic_alert_airport) != null && severity(R.drawable.ic_alert_sunset) != null
				&& shownCard("You can fly") != null);
		assertEquals(Alert.Severity.LOW, severity(R.drawable.ic_alert_airspace));
		assertEquals(Alert.Severity.LOW, severity(R.drawable.ic_alert_altitude));
		assertEquals("You are not within 5nm of any airport", card(R.drawable.ic_alert_airport).getMessage());
		assertEquals(Alert.Severity.LOW, severity(R.drawable.ic_alert_sunset));

		// Dismissing a clear alert removes its card; losing the drone clears the list.
		shownCard("You can fly").findViewById(R.id.alert_dismiss_button).performClick();
		// The sunset alert must leave the adapter, not just the screen.
		waitFor(() -> card(R.drawable.ic_alert_sunset) == null && shownCard("You can fly") == null);
		DroneManager.disconnect();
		// Checked without waiting, so disconnect has to empty the adapter before it returns.
		assertEquals(0, AlertManager.alertAdapter.getItemCount());
	}

	@Test
	public void atNightTheTimeOfDayAlertCountsDownToSunrise() throws Exception {
		// At solar midnight the next sunrise is some hours away; the pattern below allows 5, 6 or
		// 7 hours.
		connectVehicleAt(0.5, longitudeAtSolarHour(0), 0);

		waitFor(() -> severity(R.drawable.ic_alert_sunset) != null);
		assertEquals(Alert.Severity.HIGH, severity(R.drawable.ic_alert_sunset));
		// The message itself is the assertion text, so a failing run shows what was read.
		assertTrue(card(R.drawable.ic_alert_sunset).getMessage(), card(R.drawable.ic_alert_sunset).getMessage().matches("You can fly in [567] hour \\d+ minutes"));
	}
}
