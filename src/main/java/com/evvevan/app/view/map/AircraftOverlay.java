/*
 * Shows nearby aircraft on the GL map and keeps them current with two repeating tasks on one
 * shared GovernedHandler. One task sends the visible area, widened to a minimum size, to an
 * AircraftService. The other advances every plane to the current time and redraws. Server results
 * enter through updateAircraft(TrackResultSet), which reuses Airplane objects by registration id
 * and swaps in fresh collections. Taps open an AirplaneInfoWindow for the hit plane, and drone
 * events set each plane's alert target. onStart posts both tasks and registers the bus listeners,
 * and onStop removes them again.
 */
package com.evvevan.app.view.map;

import android.text.TextPaint;
import android.view.MotionEvent;

import com.evvevan.app.App;
import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.aircraft.Aircraft;
import com.evvevan.app.model.aircraft.AircraftService;
import com.evvevan.app.model.aircraft.Airplane;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.server.Bounds;
import com.evvevan.app.model.server.aircraft.TrackResultSet;
import com.evvevan.app.model.server.aircraft.VehicleTrack;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.GovernedHandler;
import com.evvevan.app.util.RepeatHandler;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.SphericalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AircraftOverlay extends ItemizedIconOverlay implements DroneEventBus.Listener {

    public static final String TAG = AircraftOverlay.class.getSimpleName();

    private static final boolean DEBUG_DRAWING = false;

    /**
     * Both runnables share one GovernedHandler built with this value; REFRESH_INTERVAL and
     * ANIMATE_INTERVAL are the repeat periods of the two tasks.
     */
    private static final int MIN_REFRESH_INTERVAL = App.InternalSettings.getInt(R.string.pref_key_aircraft_min_refresh_interval, R.integer.pref_default_aircraft_min_refresh_interval); // ms
    private static final int REFRESH_INTERVAL = 2000; // ms
    private static final int ANIMATE_INTERVAL = App.InternalSettings.getInt(R.string.pref_key_aircraft_animate_interval, R.integer.pref_default_aircraft_animate_interval); // ms
    /**
     * Radius handed to SphericalUtil.computeBoundingBox in applyMinBounds; the query box is never
     * smaller than the box this yields around the viewport center.
     */
    private static final int MIN_BOUNDING_RADIUS_DIAG = 261912;

    private AirplaneInfoWindow _currentTooltip;

    private ArrayList<Airplane> _aircraft = new ArrayList<Airplane>();
    /**
     * Index from id to Airplane, rebuilt together with _aircraft on each server result so that
     * known planes are updated in place instead of recreated.
     */
    private HashMap<String, Airplane> aircraftMap = new HashMap<String, Airplane>();
    public List<Aircraft> threatAircraft;
    /**
     * Bounds reported by the latest server result, overwritten on each
     * updateAircraft(TrackResultSet) call.
     */
    private Bounds lastAircraftBounds;

    private final AircraftService _aircraftService;

    private final RepeatHandler.RepeatingRunnable _repeatUpdate;
    private final RepeatHandler.RepeatingRunnable _animateUpdate;
    private static final TextPaint FLIGHT_ID_PAINT = new TextPaint();

    static {
        FLIGHT_ID_PAINT.setColor(App.Resources.getColor(R.color.evvevan_orange));
        FLIGHT_ID_PAINT.setTextSize(UnitUtil.dpToPx(20));
    }

    public AircraftOverlay(MapView mapView) {
        super(mapView);
        // The service is given this overlay when it is built.
        _aircraftService = new AircraftService("AircraftService", this);

        GovernedHandler _handler = new GovernedHandler(MIN_REFRESH_INTERVAL);

        // Every REFRESH_INTERVAL (2000 ms) this reads the current viewport, widens it with
        // applyMinBounds and posts it to the service's remote thread; a null viewport is passed on
        // as null.
        _repeatUpdate = _handler.new RepeatingRunnable(
                new Runnable() {
                    public void run() {
                        BoundingBox bb = _mapView.getBoundingBox();
                        BoundingBox minBB = applyMinBounds(bb);
                        _aircraftService.postToRemoteThread(minBB);
                    }
                },
                REFRESH_INTERVAL
        );

        // Runs every ANIMATE_INTERVAL so planes are stepped between server updates.
        _animateUpdate = _handler.new RepeatingRunnable(
                new Runnable() {
                    public void run() {
                        AircraftOverlay.this.updateAircraft();
                    }
                },
                ANIMATE_INTERVAL
        );
    }

    /**
     * The box argument is not consulted: the result holds every current aircraft, in a fresh list
     * the caller can change without touching _aircraft.
     */
    public List<Marker> get(BoundingBox box) {
        List<Marker> ret = new ArrayList<Marker>();
        for (Aircraft a : _aircraft) {
            ret.add(a);
        }
        return ret;
    }

    @Override
    public boolean isEnabled() {
        // Hides the layer once density-dependent zoom drops below 8.0; for example, 7.9 disables
        // it while 8.0 leaves the base class setting in charge.
        return super.isEnabled() && !(getDensityDependentZoom() < 8.0);
    }

    @Override
    public void drawGL(MapGLCanvas canvas, MapView map) {

        // One alpha, computed once per frame, fades all sprites alike.
        final double alpha = fadeFromZoomLevel(-2);

        for (int i = 0; i < _aircraft.size(); i++) {
            Airplane a = _aircraft.get(i);

            canvas.drawGeoSprite(a, alpha);

            // Planes flagged by showIndicator also get an edge marker drawn with the offscreen
            // airplane icon.
            if (a.showIndicator()) {
                a.getIndicator().drawGL(canvas, map, R.drawable.ic_map_offscreen_airplane);
            }
        }
    }

    /**
     * Merges a server result. A plane whose registration id is already known is updated in place
     * and keeps its object identity, while other planes are built new. Altitude arrives in feet
     * and is stored in meters. Planes missing from the result drop out because both collections
     * are replaced rather than edited. If an id repeats within one result, each occurrence is
     * listed, while the map keeps the last one put.
     */
    public void updateAircraft(TrackResultSet result) {
        ArrayList<Airplane> newAircraft = new ArrayList<Airplane>(result.tracks.size());
        HashMap<String, Airplane> newAircraftMap = new HashMap<String, Airplane>(result.tracks.size());
        Airplane airplane;
        this.lastAircraftBounds = result.bounds;
        for (VehicleTrack track : result.tracks) {
            float altitudeInMeters = UnitUtil.ftToM(track.altitude.intValue());
            if (aircraftMap.containsKey(track.registration_id)) {
                LatLng newPos = new LatLng(track.currentPosition.latitude.floatValue(), track.currentPosition.longitude.floatValue(), altitudeInMeters);

                airplane = aircraftMap.get(track.registration_id);
                airplane.updateData(newPos, track.heading.intValue(), altitudeInMeters, track.groundSpeed.intValue(), track.time);
            } else {
                airplane = new Airplane(
                        track.registration_id,
                        new LatLng(track.currentPosition.latitude.floatValue(), track.currentPosition.longitude.floatValue(), altitudeInMeters),
                        track.heading.intValue(),
                        altitudeInMeters,
                        track.groundSpeed,
                        track.time
                );
            }
            newAircraftMap.put(airplane.id, airplane);
            newAircraft.add(airplane);
        }

        // Assigning new collections instead of clearing the old ones means that for-each loops
        // already walking the old list see it unchanged.
        _aircraft = newAircraft;
        aircraftMap = newAircraftMap;
        // Redraws now, so new positions show without waiting for the animate tick.
        _mapView.invalidate();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e, MapView mapView) {
        // Only indicator double taps are handled; a double tap on a plane sprite itself is left
        // unconsumed.
        for (Airplane agsi : _aircraft) {
            if (agsi.showIndicator() && agsi.getIndicator().onDoubleTap(e, mapView)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        // Breadcrumbs are cleared on every plane first, so a previously selected plane loses its
        // breadcrumb even when this tap hits nothing.
        for (Airplane planeMarker : _aircraft) {
            planeMarker.DRAWCRUMB = false;
        }

        for (Airplane planeMarker : _aircraft) {
            // The first plane in list order whose sprite contains the tap wins: its tooltip opens,
            // its breadcrumb turns on and the tap is consumed. Each plane's indicator is checked
            // in the same pass, so an earlier plane can claim the tap through its indicator before
            // a later plane's sprite is tested.
            if (planeMarker != null && hitTest(mapView, planeMarker, e.getX(), e.getY())) {
                openTooltip(planeMarker, planeMarker);
                planeMarker.DRAWCRUMB = true;
                mapView.invalidate();
                return true;
            }

            if (planeMarker.showIndicator() && planeMarker.getIndicator().onSingleTap(e, mapView)) {
                return true;
            }
        }

        // Nothing was hit: any open tooltip closes and the tap is left unconsumed for other
        // handlers.
        closeTooltip();
        return false;
    }

    /**
     * Errors while closing are logged rather than thrown, and _currentTooltip is cleared only
     * after a close that succeeds.
     */
    public void closeTooltip() {
        try {
            if (_currentTooltip != null) {
                _currentTooltip.close();
                _currentTooltip = null;
            }
        } catch (Exception ex) {
            Blog.e(TAG, ex);
        }
    }

    /**
     * Closes any open tooltip before showing the new one, centers the map on the marker and
     * anchors the window there, since the marker itself serves as the ILatLng position; the marker
     * is then bound to the window.
     */
    public void openTooltip(Marker marker, Airplane airplaneMarker) {
        // Create the tooltip.
        AirplaneInfoWindow toolTip = new AirplaneInfoWindow(R.layout.tooltip_airplane, _mapView);

        closeTooltip();

        if (toolTip != _currentTooltip) {
            _currentTooltip = toolTip;
            _mapView.setCenter(marker);
            toolTip.open(airplaneMarker, marker);
            toolTip.setBoundMarker(marker);
        }

    }

    /**
     * Steps every plane with one shared wall-clock timestamp, then requests a redraw.
     */
    public void updateAircraft() {
        long timeInMs = System.currentTimeMillis();
        for (int i = 0; i < _aircraft.size(); ++i) {
            Airplane a = _aircraft.get(i);
            a.update(timeInMs);
        }

        _mapView.invalidate();
    }

    /**
     * A null location is passed to every plane when there is no connected drone.
     */
    public void updateDroneLocation(ILatLng location) {
        for (Airplane a : _aircraft) {
            a.setAlertTarget(location);
        }
    }

    /**
     * Called only from onStart and onStop, which pair posting and removing both tasks.
     */
    private void startUpdates() {
        _animateUpdate.postToHandler();
        _repeatUpdate.postToHandler();
    }

    private void stopUpdates() {
        _animateUpdate.removeFromHandler();
        _repeatUpdate.removeFromHandler();
    }

    @Override
    public void onStart() {
        startUpdates();
        DroneEventBus.addConnectionListener(this);
        DroneEventBus.addLocationListener(this);
    }

    @Override
    public void onStop() {
        stopUpdates();
        DroneEventBus.removeConnectionListener(this);
        DroneEventBus.removeLocationListener(this);
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        // A connected drone's position becomes every plane's alert target; a null or disconnected
        // drone clears the target with null.
        if (drone != null &&
                drone.getConnectionState() != UserDrone.ConnectionState.DISCONNECTED) {
            updateDroneLocation(new LatLng(drone));
        } else {
            updateDroneLocation(null);
        }
    }

    /**
     * Returns the union of the given box and a fixed-radius box around its center, so a zoomed-in
     * view still queries a wide area. For example, a viewport north edge of 47.0 against a
     * minimum-box north edge of 47.5 yields 47.5, while a wider viewport keeps its own edges. Null
     * in gives null out.
     */
    private static BoundingBox applyMinBounds(BoundingBox bounds) {
        if (bounds == null) {
            return null;
        }

        BoundingBox minBounds = SphericalUtil.computeBoundingBox(bounds.getCenter(), MIN_BOUNDING_RADIUS_DIAG);
        return new BoundingBox(
                Math.max(bounds.getLatNorth(), minBounds.getLatNorth()),
                Math.max(bounds.getLonEast(), minBounds.getLonEast()),
                Math.min(bounds.getLatSouth(), minBounds.getLatSouth()),
                Math.min(bounds.getLonWest(), minBounds.getLonWest())
        );
    }

    /**
     * Replaces the displayed planes with four fixed test planes. aircraftMap is not updated, so
     * these four are not found by id and vanish once the next server result replaces the list.
     */
    public void makeDummyAircraft() {
        Airplane a1 = new Airplane("Test1", new LatLng(47.897083d, -96.824335d), 180F, 5000F, 800, System.currentTimeMillis());
        Airplane a2 = new Airplane("Test2", new LatLng(46.773139d, -96.998727d), 270F, 4500F, 270, System.currentTimeMillis());
        Airplane a3 = new Airplane("Test3", new LatLng(46.808868d, -96.45147d), 90F, 2000F, 290, System.currentTimeMillis());
        Airplane a4 = new Airplane("Test4", new LatLng(47.051759d, -96.354653d), 200F, 375F, 310, System.currentTimeMillis());

        _aircraft.clear();

        _aircraft.add(a1);
        _aircraft.add(a2);
        _aircraft.add(a3);
        _aircraft.add(a4);
    }
}
