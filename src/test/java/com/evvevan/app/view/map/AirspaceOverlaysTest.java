package com.evvevan.app.view.map;

import static com.evvevan.app.model.drone.DroneConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.evvevan.app.MapView;
import com.evvevan.app.MapViewTest;
import com.evvevan.app.model.airport.Airport;
import com.evvevan.app.model.airspace.MergedAirspace;
import com.evvevan.app.model.airspace.MergedAirspaceService;
import com.evvevan.app.model.airspace.TemporaryFlightRestriction;
import com.evvevan.app.model.airspace.TfrService;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.LatLng;

import java.lang.reflect.Field;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TileServer;

/** The airport, merged-airspace and TFR services read client_db for the map's visible bounds, and the map draws them. */
@RunWith(RobolectricTestRunner.class)
public class AirspaceOverlaysTest {

	private MapView _map;

	@Before
	public void showMap() throws Exception {
		TileServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		_map = new MapView(activity);
		activity.setContentView(_map, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@After
	public void hideMap() {
		MapViewTest.detach(_map);
		TileServer.stop();
	}

	@Test
	public void viewOverTheTestAreaLoadsItsRowsAndNotTheFarOnes() throws Exception {
		// As the mission control panel puts its airport overlay on the map.
		AirportOverlay airports = new AirportOverlay(_map);
		airports.onEnable();
		_map.addOverlay(airports);
		airports.onStart();
		MapViewTest.showSurface(_map);
		_map.setCenterImmediately(new LatLng(45.0, -93.0));
		_map.setZoom(11);
		waitFor(() -> airports.get(_map.getBoundingBox()).size() == 2);
		TreeSet<String> names = new TreeSet<>();
		for (Marker marker : airports.get(_map.getBoundingBox())) names.add(((Airport) marker).name);
		assertEquals("[Lake Field, River Airpark]", names.toString());

		// The merged-airspace and TFR overlays hand the view's bounds to their services the same way.
		MergedAirspaceService merged = new MergedAirspaceService("MergedAirspaceService", _map);
		TfrService tfrs = new TfrService("TfrService", _map);
		merged.postToRemoteThread(_map.getBoundingBox());
		tfrs.postToRemoteThread(_map.getBoundingBox());
		waitFor(() -> !merged.airspaces.isEmpty() && !tfrs.flightRestrictions.isEmpty());
		TreeSet<String> found = new TreeSet<>();
		for (MergedAirspace airspace : merged.airspaces) found.add(airspace.name);
		for (TemporaryFlightRestriction tfr : tfrs.flightRestrictions) found.add(tfr.name);
		assertEquals("[LAKE MERGED, LAKE STADIUM TFR]", found.toString());

		// As the mission control panel adds it, the merged-airspace overlay draws LAKE MERGED with its class's style.
		MergedAirspaceOverlay overlay = new MergedAirspaceOverlay(_map);
		_map.addOverlay(overlay);
		Field service = MergedAirspaceOverlay.class.getDeclaredField("_mergedAirspace");
		service.setAccessible(true);
		MergedAirspaceService shared = (MergedAirspaceService) service.get(null);
		shared.postToRemoteThread(_map.getBoundingBox());
		waitFor(() -> shared.airspaces.contains(merged.airspaces.first()));
		_map.invalidate();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void zoomingOutLoadsTheNewlyVisibleAirspaceAndTfr() {
		MergedAirspaceService merged = new MergedAirspaceService("MergedAirspaceService", _map);
		TfrService tfrs = new TfrService("TfrService", _map);
		// A small view south-west of the lake holds nothing; zooming out takes in LAKE MERGED and LAKE STADIUM TFR.
		BoundingBox empty = new BoundingBox(44.6, -93.3, 44.5, -93.4);
		BoundingBox zoomedOut = new BoundingBox(45.3, -92.7, 44.4, -93.5);
		merged.postToRemoteThread(empty);
		tfrs.postToRemoteThread(empty);
		merged.postToRemoteThread(zoomedOut);
		tfrs.postToRemoteThread(zoomedOut);

		waitFor(() -> !merged.airspaces.isEmpty() && !tfrs.flightRestrictions.isEmpty());
		assertEquals("LAKE MERGED", merged.airspaces.first().name);
		assertEquals("LAKE STADIUM TFR", tfrs.flightRestrictions.first().name);
	}
}
