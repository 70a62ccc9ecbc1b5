package com.evvevan.app.view.map;

import android.os.Handler;

import com.evvevan.app.App;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.UserLocation;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.SphericalUtil;

/**
 * Set map zoom and pan level to a sane default which can be overridden when the user's location changes
 */
public class MapPositioner implements UserLocation.Listener {
	private final static String TAG                      = MapPositioner.class.getSimpleName();

	public final static int  DEFAULT_ZOOM_LEVEL      = 10;
	/**
	 * Milliseconds, as Handler.postDelayed expects: 10000 ms is 10 s.
	 */
	private final static int USER_LOCATION_TIMEOUT   = 10000; // If the app doesn't get the user's location within this timeout, don't pan to that location
	private final static int MAX_DRONE_MISSION_DIST  = 1000; // Meters. Don't try to show the drone and the mission if the drone's location is farther than this from the mission's center.
	private final static float MAP_PADDING = 1.20f;

	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so this class
	 * must be created on a thread that has one, such as the UI thread.
	 */
	private Handler            _handler  = new Handler();
	private final MapView      _map;

	public MapPositioner(MapView map) {
		_map = map;
	}

	public void savePosition() {
		// Stored as "lat,lng,zoom" text; restorePosition prefers it over the live user location.
		setLastUserPosition(new MapPosition(_map.getCenter(), _map.getZoomLevel()));
	}

	/** Pan to a sane default.
	 * Defaults priorities:
	 * 1. User's last position and zoom level
	 * 2. User's current position (which overrides #1 if found as soon as possible)
	 * 3. Default pan location and default zoom level
	 */
	public void restorePosition() {
		if (hasLastUserPosition()) {
			zoomImmediatelyTo(getLastUserPosition());

		} else if (UserLocation.instance.isValid()) {
			zoomImmediatelyTo(UserLocation.instance);

		} else {
			// No key is stored here, so this reads the default preference string, which must still
			// hold three comma-separated numbers or fromString throws.
			zoomImmediatelyTo(getLastUserPosition()); // until we find the user's location, use a reasonable default position
			listenForLocationWithTimeout();
		}
	}

	private void listenForLocationWithTimeout() {
		UserLocation.addListener(this);
		// Once this fires, a late location fix no longer moves the map under the user.
		_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				UserLocation.removeListener(MapPositioner.this); // user's location took too long to get, don't try to move the map to the user later
			}
		}, USER_LOCATION_TIMEOUT);
	}

	@Override
	public void onUserLocationChange(UserLocation userLocation) {
		if (userLocation.isValid()) {
			zoomTo(userLocation);  // pan to the user's location as soon as it is available
		}
		// Listening ends after the first callback even if that location is invalid.
		UserLocation.removeListener(this);
		// Clears every pending post on this handler, which is only the timeout runnable.
		_handler.removeCallbacksAndMessages(null);
	}

	private boolean hasLastUserPosition() {
		return App.InternalSettings.contains(R.string.pref_key_last_user_location);
	}

	private MapPosition getLastUserPosition() {
		return MapPosition.fromString(App.InternalSettings.getString(R.string.pref_key_last_user_location, R.string.pref_default_last_user_location));
	}

	private void setLastUserPosition(MapPosition position) {
		App.InternalSettings.setString(R.string.pref_key_last_user_location, position.toString());
	}

	public void zoomImmediatelyTo(MapPosition position) {
		_map.setCenterImmediately(position.coordinate);
		_map.setZoom(position.zoom);
	}

	public void zoomImmediatelyTo(ILatLng position) {
		_map.setCenterImmediately(position);
		_map.setZoom(DEFAULT_ZOOM_LEVEL);
	}

	/** Animate their position quickly to the given coordinate using a reasonable default zoom level */
	public void zoomTo(ILatLng position) {
		zoomTo(position, DEFAULT_ZOOM_LEVEL);
	}

	/** Animate their position quickly to the given coordinate using the given zoom level */
	public void zoomTo(ILatLng position, float zoomLevel) {
		_map.setCenter(position);
		_map.setZoom(zoomLevel);
	}


	/** Sets the map center to the drone's last reported location, if available */
	public void panToDrone(UserDrone drone) {
		if(drone != null && drone.hasLocation()){
			_map.setCenter(drone.getLastReportedLocation());
		} else {
			_map.invalidate(); // map might be loading, make sure it's invalidated so the drone icon will be drawn once the map loads
		}
	}

	public void zoomToMission(Mission mission) {
		BoundingBox bbox = mission.GetBoundsForMission();

		if (bbox != null) {
			_map.setViewToContain(bbox, MAP_PADDING);
		}
	}

	/** Sets the ViewPort to contain the mission and maybe the drone.
	 *
	 * If the mission has waypoints and the drone is reporting its location, and the drone is closer than MAX_DRONE_MISSION_DIST to the mission's center, include the drone.
	 * Otherwise pan to the drone at the default zoom level.
	 */
	public void zoomToMissionAndDrone(Mission mission, UserDrone drone) {
		if (mission.size() > 0) {
			BoundingBox missionBox = mission.GetBoundsForMission();
			// The drone is framed with the mission only if it is within 1000 m of the mission box
			// centre. An empty mission, a null box or a drone with no location falls through to
			// the pan below.
			if (missionBox != null && drone != null && drone.getLastReportedLocation() != null && SphericalUtil.computeDistanceBetween(drone.getLastReportedLocation(), missionBox.getCenter()) <= MAX_DRONE_MISSION_DIST) {

				BoundingBox bbox = mission.GetBoundsForMission();
				if (drone != null && drone.getLastReportedLocation() != null) {
					bbox = bbox.expandTo(drone.getLastReportedLocation());
					Blog.d(TAG, "drone: " + drone.getLastReportedLocation());
					_map.setViewToContain(bbox, MAP_PADDING);
					return;
				}
			}
		}

		// With no drone location this only invalidates, so the zoom changes but the centre stays.
		panToDrone(drone);
		_map.setZoom(DEFAULT_ZOOM_LEVEL);
	}

	// A storable position
	public static class MapPosition {
		public final ILatLng coordinate;
		public final float   zoom;

		public MapPosition(ILatLng coordinate, float zoom) {
			this.coordinate = coordinate;
			this.zoom = zoom;
		}

		@Override
		public String toString() {
			// The format must match fromString, e.g. "45.5,-122.6,10.0". String.valueOf always
			// writes '.' as the decimal point, so the text parses the same in any locale.
			return String.valueOf(coordinate.getLatitude()) + "," + String.valueOf(coordinate.getLongitude()) + "," + String.valueOf(zoom);
		}

		public static MapPosition fromString(String value) {
			// Fewer than three parts throws ArrayIndexOutOfBoundsException, and non-numeric parts
			// throw NumberFormatException.
			String[] parts = value.split(",");
			double latitude = Double.parseDouble(parts[0]);
			double longitude = Double.parseDouble(parts[1]);
			float zoom = Float.parseFloat(parts[2]);

			return new MapPosition(new LatLng(latitude, longitude), zoom);
		}
	}
}
