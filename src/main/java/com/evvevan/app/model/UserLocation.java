/*
 * Tracks the user's position and compass heading as one shared instance and pushes every change to
 * the registered listeners. Adding the first listener connects to Google Play location services
 * and registers the accelerometer and magnetometer; removing the last listener undoes both.
 * Location fixes arrive through onLocationChanged once onConnected has requested them, and they
 * set the position, the validity flag and the map marker. Sensor events feed a smoothed gravity
 * vector and the latest magnetic reading into a heading, which is corrected for magnetic
 * declination and screen rotation. Both kinds of update call fireEvent, and the marker follows
 * position and heading while it exists.
 */
package com.evvevan.app.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.view.map.BasicMarker;
import com.evvevan.app.view.map.Marker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UserLocation
        implements LocationListener
        , ILatLng
        , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
        , SensorEventListener {

    private static final String TAG = UserLocation.class.getSimpleName();
    private static final Drawable USER_ICON = App.Resources.getDrawable(R.drawable.ic_map_user);

    /**
     * Both intervals are in milliseconds: a fix about every 2 s, and never faster than every 333
     * ms.
     */
    public static final int USER_UPDATE_INTERVAL = 2000;
    public static final int MAX_USER_UPDATE_INTERVAL = 333;

    // Filtering factor for the gravity pull on the accelerometer.
    private static final float ALPHA = 0.8f;

    private static final LocationRequest LOCATION_REQUEST;

    /**
     * Created when the class loads, and the constructor calls App.getContext(), so the application
     * context must be ready before UserLocation is first touched.
     */
    public static final UserLocation instance = new UserLocation();
    /**
     * CopyOnWriteArraySet ignores duplicates and lets a listener remove itself during fireEvent
     * without the loop failing.
     */
    private static Set<Listener> _listeners = new CopyOnWriteArraySet<>();
    private boolean _valid = false;
    private double _latitude, _longitude, _altitude;
    private long _time;
    /**
     * _bearing is the direction of travel taken from the fix; _heading is the compass direction
     * computed from the sensors.
     */
    private float _bearing, _heading, _declination;
    /**
     * Position at which _declination was last computed; 0,0 means it has never been computed.
     */
    private double _decLat, _decLon;
    private final float[] _gravityValues = new float[3];
    private float[] _magnetometerValues;
    private final float[] _rotationMatrix = new float[9];
    private final float[] _orientation = new float[3];

    private GoogleApiClient _apiClient;
    private SensorManager _sensorManager;
    private Display _display;
    private Marker _marker;

    static {
        LOCATION_REQUEST = new LocationRequest();
        LOCATION_REQUEST.setInterval(USER_UPDATE_INTERVAL);
        LOCATION_REQUEST.setFastestInterval(MAX_USER_UPDATE_INTERVAL);
        LOCATION_REQUEST.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Updates start only when the set goes from empty to non-empty, so later listeners share the
     * running updates.
     */
    public static void addListener(Listener listener) {
        boolean start = _listeners.isEmpty();
        _listeners.add(listener);
        if (start) {
            instance.startLocationUpdates();
        }
    }

    public static void removeListener(Listener listener) {
        _listeners.remove(listener);
        if (_listeners.isEmpty()) {
            instance.stopLocationUpdates();
        }
    }

    private static void fireEvent() {
        for (Listener listener : _listeners) {
            listener.onUserLocationChange(instance);
        }
    }

    protected UserLocation() {
        _apiClient = new GoogleApiClient.Builder(App.getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        _sensorManager = (SensorManager) App.getContext().getSystemService(Context.SENSOR_SERVICE);

        WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        _display = windowManager.getDefaultDisplay();
    }

    /**
     * Connecting is asynchronous; fixes are requested only in onConnected. If either sensor is
     * missing, neither is registered and the heading never changes.
     */
    public void startLocationUpdates() {
        if (!_apiClient.isConnected() && !_apiClient.isConnecting()) {
            _apiClient.connect();
        }
        Sensor mAccelerometer = _sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mMagnetometer = _sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        if (mAccelerometer != null && mMagnetometer != null) {
            _sensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
            _sensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Location updates are removed while the client is still connected, before disconnect, since
     * the removal call needs the live client.
     */
    public void stopLocationUpdates() {
        if (_apiClient.isConnected()) {
            deplot();
            LocationServices.FusedLocationApi.removeLocationUpdates(_apiClient, this);
            _apiClient.disconnect();
        } else if (_apiClient.isConnecting()) {
            _apiClient.disconnect();
        }
        _sensorManager.unregisterListener(this);
        _valid = false;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Blog.d(TAG, "Connected to location service.");
        LocationServices.FusedLocationApi.requestLocationUpdates(_apiClient, LOCATION_REQUEST, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Blog.d(TAG, "Disconnected from location service.");
        _valid = false;
        removeMarker();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Blog.d(TAG, "Connection to location service failed: "+result.toString());
        _valid = false;
        removeMarker();
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
    }

    /**
     * Accelerometer readings only update the smoothed gravity; the heading is recomputed on each
     * magnetic reading.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                isolateGravity(event.values);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                _magnetometerValues = event.values;
                calcHeading();
                break;
        }
    }

    /**
     * getOrientation gives the azimuth in radians from -π to π. Declination and screen rotation
     * are added, then 360 is added before the modulo to keep the result in 0 to 359. For example,
     * azimuth -30°, declination 10° and rotation 90° give (-30+10+90+360)%360 = 70.
     */
    private void calcHeading() {
        if (_gravityValues != null && _magnetometerValues != null) {
            boolean success = SensorManager.getRotationMatrix(_rotationMatrix, null, _gravityValues, _magnetometerValues);

            if (success) {
                SensorManager.getOrientation(_rotationMatrix, _orientation);
                float azimuthInDegree = (float) Math.toDegrees(_orientation[0]);
                if (hasDeclination()) {
                    azimuthInDegree += getDeclination();
                }

                azimuthInDegree = (azimuthInDegree + getDisplayRotationInDegrees() + 360) % 360;
                updateHeading(azimuthInDegree);
            }
        }
    }

    /**
     * Maps the display's rotation constant, 0 to 3, to quarter turns in degrees; any other value
     * counts as 0.
     */
    private int getDisplayRotationInDegrees() {
        int ret;
        int angle = _display.getRotation();
        switch (angle) {
            case 3:
                ret = 270;
                break;
            case 2:
                ret = 180;
                break;
            case 1:
                ret = 90;
                break;
            default:
                ret = 0;
                break;
        }
        return ret;
    }

    /**
     * Low-pass filter that keeps 80% of the previous value. Starting from 0 with steady readings
     * of 9.8, it gives 1.96, then 3.528, and it approaches 9.8 over repeated events.
     */
    private void isolateGravity(float[] event) {
        for (int i = 0; i < _gravityValues.length; i++) {
            _gravityValues[i] = ALPHA * _gravityValues[i] + (1 - ALPHA) * event[i];
        }
    }

    /**
     * Recomputes only when none is cached or the user has moved more than 1 degree of latitude or
     * longitude since the last calculation. For example, a value cached at latitude 40 and a fix
     * at 41.5 give dLat 1.5, so it is recomputed.
     */
    private float getDeclination() {
        double dLat = _latitude - _decLat;
        double dLon = _longitude - _decLon;

        if ((_decLat == 0 && _decLon == 0) || dLat < -1 || dLat > 1 || dLon < -1 || dLon > 1) {
            GeomagneticField gmf = new GeomagneticField(
                    (float) _latitude, (float) _longitude, (float) _altitude, _time);
            _declination = gmf.getDeclination();
            _decLat = _latitude;
            _decLon = _longitude;
            Blog.d(TAG, "New declination is "+_declination);
        }
        return _declination;
    }

    /**
     * Before any declination is cached, this needs a fix with non-zero latitude, longitude and
     * time, so heading stays uncorrected until a location arrives.
     */
    private boolean hasDeclination() {
        return _declination != 0 || (_latitude != 0 && _longitude != 0 && _time > 0);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public double getLatitude() {
        return _latitude;
    }

    @Override
    public double getLongitude() {
        return _longitude;
    }

    @Override
    public double getAltitude() {
        return _altitude;
    }

    public float getBearing() {
        return _bearing;
    }

    /**
     * A bearing of exactly 0, which is due north, reads as absent.
     */
    public boolean hasBearing() {
        return _bearing > 0;
    }

    public float getHeading() {
        return _heading;
    }

    public boolean isValid() {
        return _valid;
    }

    /**
     * Listeners are notified whether or not the fix is null; a null fix clears validity and drops
     * the marker.
     */
    private void updateLocation(Location location) {
        if (location != null) {
            _latitude = location.getLatitude();
            _longitude = location.getLongitude();
            _altitude = location.getAltitude();
            _time = location.getTime();
            _bearing = location.getBearing();

            _valid = true;
            updateMarker();
        } else {
            _valid = false;
            removeMarker();
        }

        fireEvent();
    }

    /**
     * Runs at the sensor rate, so listeners hear about heading changes far more often than about
     * location changes.
     */
    private void updateHeading(float heading) {
        _heading = heading;
        if (_marker != null) {
            _marker.setRotation(_heading);
        }

        fireEvent();
    }

    public interface Listener {
        void onUserLocationChange(UserLocation location);
    }

    public synchronized void plot() {
        addMarker();
    }

    public void deplot() {
        removeMarker();
    }

    /**
     * Created only once, with this instance as its position source, and turned to the current
     * heading straight away.
     */
    protected void addMarker() {
        if (_marker == null) {
            _marker = new BasicMarker("User", "", this, R.drawable.ic_map_user);
            _marker.setRotation(_heading);
        }
    }

    protected void removeMarker() {
        _marker = null;
    }

    /**
     * Moves the existing marker to this position, or creates one if there is none, so any fix can
     * bring a removed marker back.
     */
    protected void updateMarker() {
        if (_marker == null) {
            addMarker();
        } else {
            _marker.setLocation(this);
        }
    }

    public Marker getMarker() {
        return _marker;
    }
}
