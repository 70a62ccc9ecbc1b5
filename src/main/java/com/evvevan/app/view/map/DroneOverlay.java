/*
 * Draws the user and the connected drone on the GL map. That covers a trail of recent drone fixes,
 * offscreen indicators and a ring of fixed screen size around the drone. It also draws lines
 * labelled in feet: user to drone, fly-to marker to drone, and drone to its mission target or
 * home. DroneEventBus events set or clear the drone, move the fly-to marker to the drone's target
 * and add trail points. A long press on the drone, or a touch down on the fly-to marker, starts a
 * drag tracked by pointer ID. Moving updates the marker, and lifting sends the drone there.
 * onStart and onStop add and remove the bus and user-location listeners.
 */
package com.evvevan.app.view.map;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;

import com.evvevan.app.App;
import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.UserLocation;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.NavigationMissionItem;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.SphericalUtil;

import java.util.ArrayList;

public class DroneOverlay extends Overlay implements DroneEventBus.Listener, UserLocation.Listener {

	private static final String TAG = DroneOverlay.class.getSimpleName();

	private static final float TEXT_OFFSET = 60f;
	private static final float TEXT_SIZE = 16f;
	private static final float LINE_WIDTH = 4f;
	/**
	 * Trail length cap: onDroneEvent drops the oldest fix once the list passes 150.
	 */
	private static final int MAX_CRUMBS = 150;
	private static final float CRUMB_SIZE = 3f;
	private static final int GOTO_COLOR = App.Resources.getColor(R.color.evvevan_orange);
	private static final int TETHER_COLOR = App.Resources.getColor(R.color.evvevan_blue);
	private static final float WIDE_PATH_WIDTH = 3f;
	private static final int TEXT_SHADOW_COLOR = Color.argb(32, 0, 0, 0);
	private static final int CRUMB_COLOR = App.Resources.getColor(R.color.evvevan_blue);

	/**
	 * Static, so the trail is shared by all instances and outlives any one overlay. It is cleared
	 * only when a drone connects.
	 */
	private static ArrayList<LatLng> _prevLocations = new ArrayList<>();

	private UserDrone _drone;
	private BasicMarker _gotoMarker;
	private OffscreenIndicator _indicatorDrone = new OffscreenIndicator(App.Resources.getDrawable(R.drawable.ic_map_offscreen_drone));
	private OffscreenIndicator _indicatorUser = new OffscreenIndicator(App.Resources.getDrawable(R.drawable.ic_map_offscreen_drone));
	private boolean _dragDropEnable = true;

	/**
	 * Ring radius in screen pixels (32dp). drawGL converts it to meters at the drone's position
	 * each frame, so the ring keeps a constant size on screen.
	 */
	public float WIDE_PATH_SIZE = UnitUtil.dpToPx(32f);

	/**
	 * The pointer that is dragging the fly-to marker; INVALID_POINTER_ID means no drag is in
	 * progress.
	 */
	private int _activePointerId = MotionEvent.INVALID_POINTER_ID;

	public DroneOverlay(final MapView mapView) {
		super(mapView);
	}

	private void drawMeasuredLine(final MapGLCanvas canvas, final MapView mapView, final ILatLng start, final ILatLng end, final int color) {
		// Draws the segment, then a label with the distance rounded to whole feet, in a filled box
		// that starts TEXT_OFFSET pixels from the start point.
		canvas.drawGeoLineSegment(start, end, LINE_WIDTH, color);

		final double meters = SphericalUtil.computeDistanceBetween(start, end);
		final String label = String.format("%.0f ft", UnitUtil.mToFt(meters));
		final RectF bounds = canvas.textBounds(label, TEXT_SIZE);
		// cx and cy are the centre of the label box in text space. They serve as the pivot for the
		// flip and centre the label vertically on the line.
		final float cx = (bounds.left + bounds.right) / 2f;
		final float cy = (bounds.bottom + bounds.top) / 2f;
		final PointF ponaStart = mapView.projectLatLngToPixels(start);
		final PointF ponaEnd = mapView.projectLatLngToPixels(end);
		float dx = (float) (ponaEnd.x - ponaStart.x);
		float dy = (float) (ponaEnd.y - ponaStart.y);
		float rotation = 0;
		final Matrix matrix = new Matrix();

		// align the label with the line only if it fits beside it
		if(PointF.length(dx, dy) > 2 * TEXT_OFFSET + bounds.width()) {
			// Screen angle of start to end, in degrees. For example, dx 0 and dy 100 give 90, so
			// the label runs down the screen.
			rotation = (float) (180 * Math.atan2(dy, dx) / Math.PI);

			// Past ±90° the text would read upside down, so it is first turned 180° about its own
			// centre. That turn keeps the box in place, so after the translate and rotate below it
			// still starts TEXT_OFFSET along the line.
			if(Math.abs(rotation) > 90) {
				matrix.postRotate(180, cx, cy);
			}

			matrix.postTranslate(TEXT_OFFSET - bounds.left, -cy);
			matrix.postRotate(rotation);
		} else {
			// On a short line the label stays level. If the end lies to the right but within the
			// label's span, the label moves left of the start point instead of covering the line.
			// With TEXT_OFFSET 60 and a 50 px label, it shifts 170 px left, so its right edge sits
			// 60 px left of the start.
			if (0 < dx && dx < 2 * TEXT_OFFSET + bounds.width()) {
				matrix.postTranslate(-(2 * TEXT_OFFSET + bounds.width()), 0);
			}

			matrix.postTranslate(TEXT_OFFSET - bounds.left, -cy);
		}

		// Last step: moves the text-space origin to the start point's pixel position.
		matrix.postTranslate(ponaStart.x, ponaStart.y);

		// Label box corners as x,y pairs. The box is drawn filled, then outlined with width
		// argument 10 in the line colour.
		final double[] poly = new double[] { bounds.left, bounds.bottom, bounds.right, bounds.bottom, bounds.right, bounds.top, bounds.left, bounds.top };
		// Turns the dash off so the box outline stays solid even when the tether before it was
		// dashed.
		canvas.setDashOff();
		canvas.drawScreenPolygon(matrix, poly, color);
		canvas.drawScreenPolyline(matrix, poly, true, 10f, color);
		// Shadow pass: the text is drawn 1 px down and right in translucent black, then the matrix
		// moves back for the white text.
		matrix.postTranslate(1, 1);
		canvas.drawText(label, TEXT_SIZE, matrix, TEXT_SHADOW_COLOR);
		matrix.postTranslate(-1, -1);
		canvas.drawText(label, TEXT_SIZE, matrix, Color.WHITE);
	}

	@Override
	public void drawGL(final MapGLCanvas canvas, final MapView mapView) {

		final UserLocation user = UserLocation.instance;
		final boolean droneActive = _drone != null && _drone.hasLocation();

		if (droneActive) {
			final int count = _prevLocations.size();
			for (int i = 0; i < count; i++) {
				final LatLng latlon = _prevLocations.get(i);
				// Older crumbs are smaller: index 0 has size 0, index 25 has 1.5, and index 50
				// onward has the full 3.
				final float scaledSize = CRUMB_SIZE * Math.min(1.0f, i / 50f); // size based on breadcrumb sequence
				canvas.drawGeoDot(latlon.getLatitude(), latlon.getLongitude(), latlon.getAltitude(), scaledSize, CRUMB_COLOR);
			}

			// don't draw user tethers if user location is unknown
			if (user.isValid()) {
				// The dash applies only to the tether; the other lines call setDashOff first.
				canvas.setDash(15, 0.75f);
				drawMeasuredLine(canvas, mapView, user, _drone, TETHER_COLOR);
			}

			if (_gotoMarker != null) {
				canvas.setDashOff();
				drawMeasuredLine(canvas, mapView, _gotoMarker, _drone, GOTO_COLOR);
			}

			final Mission mission = _drone.getMission();
			if (mission != null) {
				// In AUTO mode the line goes to the current navigation item's target for this
				// drone. In RTL mode it goes to item 0 when that item is the home command.
				if ((_drone.getMode() == UserDrone.Mode.AUTO) && mission.getCurrentItem() instanceof NavigationMissionItem) {
					final NavigationMissionItem target = (NavigationMissionItem) mission.getCurrentItem();
					final ILatLng destination = target.getDroneTarget(_drone);
					if (destination != null) {
						canvas.setDashOff();
						drawMeasuredLine(canvas, mapView, _drone, destination, GOTO_COLOR);
					}
				} else if ((_drone.getMode() == UserDrone.Mode.RTL) && mission.get(0) instanceof HomeMissionCommand) {
					final HomeMissionCommand home = (HomeMissionCommand) mission.get(0);
					canvas.setDashOff();
					drawMeasuredLine(canvas, mapView, _drone, home, GOTO_COLOR);
				}
			}
		}

		if (user.isValid()) {
			canvas.drawGeoSprite(R.drawable.ic_map_user, user, 0xffffffff);
			_indicatorUser.setLocation(user);
			_indicatorUser.drawGL(canvas, mapView, R.drawable.ic_map_offscreen_drone, R.drawable.ic_map_user, 0.0f);
		}

		if (_gotoMarker != null)
			canvas.drawGeoSprite(_gotoMarker);

		if (droneActive) {
			// Mark drone location with proper heading
			canvas.drawGeoSprite(_drone);
			_indicatorDrone.setLocation(_drone);
			// The user indicator is drawn with rotation 0. The drone's heading is converted from
			// degrees to radians, so 90 becomes about 1.571.
			_indicatorDrone.drawGL(canvas, mapView, R.drawable.ic_map_offscreen_drone, R.drawable.ic_map_user_drone_default, 
					(float) (_drone.getRotation() / 180f * Math.PI));

			// Draw a circle around the drone, orange in guided mode, blue otherwise
			final PointF pona = mapView.projectLatLngToPixels(_drone);
			// Shifts the drone's screen point right by the ring radius and measures back in
			// meters. For example, if 32 dp spans 80 m at this zoom, the ring radius is 80 m.
			pona.x += this.WIDE_PATH_SIZE;

			final double circleWidthMeters = SphericalUtil.computeDistanceBetween(mapView.projectPixelsToLatLng(pona), _drone);
			canvas.drawGeoPolyline(getWideCircle(_drone, (float) circleWidthMeters), true, WIDE_PATH_WIDTH,
					_drone.getMode() == UserDrone.Mode.GUIDED ? mapView.getResources().getColor(R.color.evvevan_orange)
							: mapView.getResources().getColor(R.color.evvevan_blue));

		}
	}

	@Override
	public boolean onDoubleTap(final MotionEvent e, final MapView map) {
		// The user indicator gets the first chance; the drone's indicator is asked only if the
		// user's returns false.
		return _indicatorUser.onDoubleTap(e, map) || _indicatorDrone.onDoubleTap(e, map);
	}

	@Override
	public boolean onSingleTapConfirmed(final MotionEvent e, final MapView map) {
		return _indicatorUser.onSingleTap(e, map) || _indicatorDrone.onSingleTap(e, map);
	}

	@Override
	public boolean onLongPress(final MotionEvent e, final MapView mapView) {
		// With a drone present and dragging enabled, a long press is consumed even when it misses
		// the drone. A hit starts the drag: it records the pointer and puts the fly-to marker
		// under the finger.
		if (_drone != null && _dragDropEnable) {
			// Starting a new gesture
			final int actionIndex = e.getActionIndex();
			final float x = e.getX(actionIndex);
			final float y = e.getY(actionIndex);
			if (hitTest(mapView, _drone, x, y)) {
				_activePointerId = e.getPointerId(actionIndex);
				updateGotoMarker(mapView.projectEventToLatLng(e, actionIndex));
				mapView.invalidate();
			}

			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent e, final MapView mapView) {

		final int action = e.getActionMasked();
		// During a drag only events from the tracked pointer are handled; all others fall through
		// to return false.
		if (_activePointerId != MotionEvent.INVALID_POINTER_ID) {
			// Already in progress, look for the terminating event
			final int actionIndex = e.getActionIndex();
			if (_activePointerId == e.getPointerId(actionIndex)) {
				switch (action) {
				case MotionEvent.ACTION_MOVE:
					updateGotoMarker(mapView.projectEventToLatLng(e, actionIndex));
					mapView.invalidate();
					return true;
				case MotionEvent.ACTION_CANCEL:
					_activePointerId = MotionEvent.INVALID_POINTER_ID;
					// Cancel puts the marker back on the drone's current target, or removes it
					// when getTarget returns null.
					updateGotoMarker(_drone.getTarget());
					mapView.invalidate();
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					_activePointerId = MotionEvent.INVALID_POINTER_ID;
					// Lifting sends the drone to the release point. The marker stays there until a
					// TARGET event or setDrone moves it.
					sendDroneToLocation(mapView.projectEventToLatLng(e, actionIndex));
					mapView.invalidate();
					return true;
				}
			}
		} else if (_gotoMarker != null && action == MotionEvent.ACTION_DOWN) {
			// Starting a new gesture
			final int actionIndex = e.getActionIndex();
			Blog.d(TAG, "ACTION_DOWN");
			// With no drag in progress, touching down on an existing fly-to marker picks it up
			// again without a long press on the drone.
			if (hitTest(mapView, _gotoMarker, e, actionIndex)) {
				_activePointerId = e.getPointerId(actionIndex);
				updateGotoMarker(mapView.projectEventToLatLng(e, actionIndex));
				mapView.invalidate();
				return true;
			}
		}

		return false;
	}

	private void sendDroneToLocation(final ILatLng location) {
		_drone.goToLatLng(location);
	}

	private void updateGotoMarker(final ILatLng newLocation) {
		// null removes the marker. Otherwise one marker object is created once and then moved, so
		// it keeps its state.
		if (newLocation == null) {
			_gotoMarker = null;
		} else if (_gotoMarker == null) {
			_gotoMarker = new BasicMarker("Fly To", "", newLocation, R.drawable.ic_map_dragdrop);
		} else {
			_gotoMarker.setLocation(newLocation);
		}
	}

	@Override
	public void onEnable() {
		// Listeners are added before the current drone is taken from DroneManager. Disabling
		// reverses this: it clears the drone, then removes the listeners.
		onStart();
		setDrone(DroneManager.getDrone());
	}

	@Override
	public void onDisable() {
		clearDrone();
		onStop();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
	}

	@Override
	public void onStart() {
		UserLocation.addListener(this);
		UserLocation.instance.plot();
		DroneEventBus.addConnectionListener(this);
		DroneEventBus.addLocationListener(this);
		DroneEventBus.addStatusListener(this);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
		UserLocation.removeListener(this);
		DroneEventBus.removeConnectionListener(this);
		DroneEventBus.removeLocationListener(this);
		DroneEventBus.removeStatusListener(this);
	}

	@Override
	public void onSaveInstanceState(final Bundle instanceState) {
	}

	@Override
	public void onDestroy() {
		clearDrone();
	}

	@Override
	public void onDroneEvent(final UserDrone drone, final DroneEventBus.Event event) {
		// CONNECTION returns after its own invalidate; the other events reach the shared
		// invalidate at the end.
		switch (event) {
		case CONNECTION:
			switch (drone.getConnectionState()) {
			case CONNECTED:
				// A new connection starts a fresh trail.
				_prevLocations.clear();
				setDrone(drone);
				_mapView.invalidate();
				break;
			case DISCONNECTED:
				clearDrone();
				_mapView.invalidate();
				break;
			// Any other connection state still adopts the drone and refreshes its target marker.
			default:
				setDrone(drone);
				_mapView.invalidate();
				break;
			}

			return;
		case TARGET:
			updateGotoMarker(drone.getTarget());
			break;
		case LOCATION:
			// Only fixes taken while the drone reports a location are added to the trail.
			if (drone.hasLocation()) {
				_prevLocations.add(LatLng.Copy(drone));

				// Remove the oldest drone location
				if (_prevLocations.size() > MAX_CRUMBS) {
					_prevLocations.remove(0);
				}
			}
			break;
		default:
			break;
		}
		_mapView.invalidate();
	}

	@Override
	public void onUserLocationChange(final UserLocation userLocation) {
	}

	@Override
	public void onDetach(final MapView mapView) {
		super.onDetach(mapView);
		UserLocation.instance.deplot();
	}

	private void setDrone(final UserDrone drone) {
		// A null drone is ignored, and any current drone is kept.
		if (drone != null) {
			_drone = drone;

			updateGotoMarker(drone.getTarget());
		}
	}

	private void clearDrone() {
		// Ends any drag and removes the fly-to marker, so the touch handlers no longer act on a
		// drag once the drone is gone.
		_activePointerId = MotionEvent.INVALID_POINTER_ID;
		updateGotoMarker(null);
		_drone = null;
	}

	private double[] getWideCircle(final ILatLng origin, final float radial) {
		// 36 points, one every 10 degrees of bearing. drawGL joins them into a ring by passing the
		// closed flag.
		ILatLng[] points = new ILatLng[360 / 10];
		for (int i = 0; i < points.length; i++) {
			final ILatLng p = SphericalUtil.computeOffset(origin, radial, 10 * i);
			points[i] = p;
		}
		return toCoors(points);
	}

	private double[] toCoors(final ILatLng[] points) {
		// Flattens the points to latitude, longitude, altitude triples: 36 points give 108
		// doubles.
		double[] coors = new double[3 * points.length];
		for (int i = 0; i < points.length; i++) {
			coors[3 * i + 0] = points[i].getLatitude();
			coors[3 * i + 1] = points[i].getLongitude();
			coors[3 * i + 2] = points[i].getAltitude();
		}
		return coors;
	}

	public void setDragDropEnable(final boolean enable) {
		// When false, a long press on the drone no longer starts a drag, but an existing fly-to
		// marker can still be dragged through onTouchEvent.
		_dragDropEnable = enable;
	}
}
