/*
 * Checks that a device fix from the location manager reaches a UserLocation listener and leaves
 * the shared instance valid with a marker, and that once the last listener is removed a later fix
 * reaches no one and the location reads as invalid. The test clears the static listener set by
 * reflection and drives the location manager of the application the Google API client was built
 * with, granting location permissions and enabling GPS before the listener is added. Each
 * simulated fix is delivered by idling the main looper before asserting.
 */
package com.evvevan.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class UserLocationTest {

	@Test
	public void devicePositionReachesListenersUntilTheLastOneLeaves() throws Exception {
		// UserLocation is built once per class loader, which Robolectric shares between test classes: the listeners
		// that earlier tests' maps left are dropped, and the fixes go to the application its location client holds.
		Field listeners = UserLocation.class.getDeclaredField("_listeners");
		listeners.setAccessible(true);
		((Set<?>) listeners.get(null)).clear();
		Field client = UserLocation.class.getDeclaredField("_apiClient");
		client.setAccessible(true);
		Application app = (Application) ((GoogleApiClient) client.get(UserLocation.instance)).getContext();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadowManager = shadowOf(manager);
		shadowManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		final List<double[]> seen = new ArrayList<>();
		UserLocation.Listener listener = new UserLocation.Listener() {
			@Override
			public void onUserLocationChange(UserLocation location) {
				seen.add(new double[] { location.getLatitude(), location.getLongitude() });
			}
		};
		UserLocation.addListener(listener);
		// Runs any work addListener queued on the main looper before the first fix is simulated.
		shadowOf(Looper.getMainLooper()).idle();

		shadowManager.simulateLocation(fix(44.98, -93.27));
		shadowOf(Looper.getMainLooper()).idle();
		// The fix must arrive exactly once, with its coordinates unchanged.
		assertEquals(1, seen.size());
		assertEquals(44.98, seen.get(0)[0], 1e-9);
		assertEquals(-93.27, seen.get(0)[1], 1e-9);
		assertTrue(UserLocation.instance.isValid());
		assertTrue(UserLocation.instance.getMarker() != null);

		// With the only listener gone, the next fix must reach no one and the location reads as
		// invalid.
		UserLocation.removeListener(listener);
		shadowManager.simulateLocation(fix(45.5, -93.0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, seen.size());
		assertFalse(UserLocation.instance.isValid());
	}

	private static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Gives the fix the current time rather than zero.
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
