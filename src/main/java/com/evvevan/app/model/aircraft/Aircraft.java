/*
 * Models a tracked aircraft drawn as a map marker whose shown position moves between reports.
 * updateData stores a report and uses SphericalUtil to project a point ahead along the heading.
 * update then places the current position on the straight latitude/longitude line from the
 * reported location toward that point, according to the seconds since the report. Marker state
 * flags live in a map, and the warn flag selects the threat icon.
 */
package com.evvevan.app.model.aircraft;

import android.support.annotation.NonNull;

import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.SphericalUtil;
import com.evvevan.app.view.map.Marker;

import java.util.HashMap;

public class Aircraft implements Marker {
    private static final String TAG = Aircraft.class.getSimpleName();

    public final String id;

    public boolean DRAWCRUMB = false;
    private static final double KT_TO_MPS = 0.514444444;
    private static final double KT_IN_MPMS = 0.000514444444;
    /**
     * Horizon of the projected point, in seconds: updateData multiplies speed by it and update
     * divides elapsed seconds by it, so it sets both the projection distance and the rate of
     * movement.
     */
    private static double EXTRAPOLATION_TIME = 500.0;
    protected LatLng _lastReportedLocation;
    protected float _lastReportedHeading;
    protected float _relativeAltitude;
    protected float _groundSpeed;
    protected long _lastReport;
    private LatLng extrapolatedPoint;

    private double currentLatitude;
    private double currentLongitude;

    /**
     * Keyed by state attribute ids such as R.attr.state_warn.
     */
    private HashMap<Integer,Boolean> stateMap = new HashMap<>();

    public Aircraft(String id, LatLng location, float heading, float altitude, int groundSpeed, long timestamp) {
        this.id = id;
        // Must exist before updateData runs, because updateData hands it to the offset computation
        // as its target and update reads it back.
        extrapolatedPoint = new LatLng(0,0,0);
        updateData(location,heading,altitude,groundSpeed,timestamp);
    }

    public void updateData(@NonNull final ILatLng location, final float heading, final float altitude, final float groundSpeed, final long timestamp) {
        _lastReportedLocation = LatLng.Copy(location);
        _lastReportedHeading = heading;
        _relativeAltitude = altitude;
        _groundSpeed = groundSpeed;
        _lastReport = timestamp;

        // Knots to meters per second, times 500 s: at 100 kn the point lies 0.514444444 × 100 ×
        // 500 ≈ 25,722 m ahead.
        double dist = KT_TO_MPS*_groundSpeed*EXTRAPOLATION_TIME;

        SphericalUtil.computeOffsetWithReuse(_lastReportedLocation, dist,_lastReportedHeading,extrapolatedPoint);

        // Placing the marker right away accounts for any delay between the report timestamp and
        // now, instead of showing the raw reported point.
        update(System.currentTimeMillis());
    }

    public void update(final long timeInMs){
        // Moves the fraction deltaTime/500 of the way: 10 s after a 100 kn report that is 0.02 ×
        // 25,722 ≈ 514 m. A time before the report gives a negative fraction and a point behind
        // the report, and past 500 s the position runs beyond the projected point.
        double deltaTime = (timeInMs - _lastReport)/1000.0;
        double startLong = _lastReportedLocation.getLongitude();
        double endLong = extrapolatedPoint.getLongitude();
        currentLongitude = startLong + (endLong-startLong)*(deltaTime)/(EXTRAPOLATION_TIME);
        double startLat = _lastReportedLocation.getLatitude();
        double endLat = extrapolatedPoint.getLatitude();
        currentLatitude = startLat + (endLat-startLat)*(deltaTime)/(EXTRAPOLATION_TIME);

    }

    public ILatLng getLastReportedLocation() {
        return _lastReportedLocation;
    }
    public float getLastReportedHeading() {
        return _lastReportedHeading;
    }
    public float getHeading() {
        return _lastReportedHeading;
    }
    public float getGroundSpeed() {
        return _groundSpeed;
    }

    @Override
    public int getResourceID() {
        return getWarn()?R.drawable.ic_map_airplane_threat:R.drawable.ic_map_airplane_default;
    }

    @Override
    public void setLocation(ILatLng location) {
        // Heading, altitude and speed reset to 0, so the projection distance is 0 and the marker
        // stays at the given location.
        updateData((LatLng)location,0,0,0, System.currentTimeMillis());
    }

    @Override
    public void setRotation(float rotation) {
        // Changes only the stored heading; the projected point is not recomputed until the next
        // updateData.
        _lastReportedHeading = rotation;
    }

    @Override
    public float getRotation() {
        return _lastReportedHeading;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        // Altitude is converted from meters to feet and speed is shown in knots, both to one
        // decimal place.
        return String.format("%.1fft %.1fkn",UnitUtil.mToFt(_relativeAltitude),_groundSpeed);
    }

    @Override
    public boolean getState(int state) {
        // States that were never set read as false instead of unboxing a missing value.
        return stateMap.containsKey(state)?stateMap.get(state):false;
    }

    @Override
    public void setState(int state, boolean on) {
        stateMap.put(state,on);
    }

    public boolean getWarn() { return getState(R.attr.state_warn); }
    public void setWarn(boolean warn){
        setState(R.attr.state_warn,warn);
    }

    @Override
    public double getLatitude() {
        return currentLatitude;
    }

    @Override
    public double getLongitude() {
        return currentLongitude;
    }

    @Override
    public double getAltitude() {
        return _relativeAltitude;
    }

    public float getRelativeAltitude() {
        return _relativeAltitude;
    }
}
