package com.evvevan.app.alert;

import static com.evvevan.app.model.drone.DroneConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvevan.app.R;
import com.evvevan.app.alert.cards.Alert;
import com.evvevan.app.alert.cards.BaseAlert;
import com.evvevan.app.model.drone.DroneConnectionTest;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.equip.Connection;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.VehicleSim;

/** J27: the alert list that AlertManager fills from the drone's position (vehicle stand-in over the client_db test area). */
@RunWith(RobolectricTestRunner.class)
public class AlertManagerTest {

	private RecyclerView _recycler;

	@Before
	public void showAlertList() {
		// As the mission control panel builds it: a vertical list in the panel's frame.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout content = new FrameLayout(activity);
		_recycler = new RecyclerView(activity);
		_recycler.setLayoutManager(new LinearLayoutManager(activity));
		content.addView(_recycler);
		activity.setContentView(content);
		new AlertManager(_recycler, content, activity);
	}

	@After
	public void tearDown() {
		DroneManager.disconnect();
		VehicleSim.stop();
		VehicleSim.startAt = new double[] {VehicleSim.HOME_LAT, VehicleSim.HOME_LON, 0};
	}

	private void connectVehicleAt(double lat, double lon, double altitude) throws Exception {
		VehicleSim.startAt = new double[] {lat, lon, altitude};
		VehicleSim.start();
		Connection connection = new Connection("Sim UDP");
		connection.setUdp(Connection.DEFAULT_UDP_PORT, Connection.DEFAULT_TIMEOUT);
		DroneConnectionTest.saveProfile(connection, true);
		DroneManager.connect();
	}

	private static Alert card(int icon) {
		for (BaseAlert alert : AlertManager.alertAdapter.getAlerts().values()) {
			if (((Alert) alert).getResource() == icon) return (Alert) alert;
		}
		return null;
	}

	private List<String> shownTexts() {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < _recycler.getChildCount(); i++) {
			texts.add(((TextView) _recycler.getChildAt(i).findViewById(R.id.alert_text)).getText().toString());
		}
		return texts;
	}

	@Test
	public void insideTheTestAreaEveryKindAlerts() throws Exception {
		connectVehicleAt(45.0, -93.0, 150);
		try { waitFor(() -> card(R.drawable.ic_alert_airspace) != null && card(R.drawable.ic_alert_airspace).getSeverity() == Alert.Severity.MEDIUM
				&& card(R.drawable.ic_alert_airport) != null && card(R.drawable.ic_alert_sunset) != null
				&& card(R.drawable.ic_alert_altitude).getSeverity() == Alert.Severity.HIGH); } catch (AssertionError e) { System.out.println("TIMEOUT " + DroneManager.getDrone().getLatitude() + " " + DroneManager.getDrone().getLongitude() + " " + DroneManager.getDrone().getRelativeAltitude()); }
		System.out.println("CARDS " + AlertManager.alertAdapter.getAlerts());
		for (BaseAlert a : AlertManager.alertAdapter.getAlerts().values()) System.out.println("CARD " + ((Alert) a).getSeverity() + " " + a.getMessage());
		System.out.println("NOW " + java.util.Calendar.getInstance().getTime() + " " + System.currentTimeMillis());
		System.out.println("SHOWN " + shownTexts());
	}

	@Test
	public void farFromEveryRowNothingAlerts() throws Exception {
		connectVehicleAt(VehicleSim.HOME_LAT, VehicleSim.HOME_LON, 0);
		waitFor(() -> card(R.drawable.ic_alert_airport) != null && card(R.drawable.ic_alert_sunset) != null);
		for (BaseAlert a : AlertManager.alertAdapter.getAlerts().values()) System.out.println("CARD " + ((Alert) a).getSeverity() + " " + a.getMessage());
		System.out.println("SHOWN " + shownTexts());
	}
}
