/*
 * A themed dialog that shows a wind direction dial and hands its value to PreFlightActivity. While
 * started it listens to user location changes and pre-flight wind events. Location headings are
 * smoothed into the dial only when auto mode is on and the direction isn't locked. Locking comes
 * from onWindDirectionSet, and takeoff or landing requests read the dial's current direction. The
 * dial direction and the lock flag survive recreation through the saved state bundle.
 */
package com.evvevan.app.view.preFlight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.PreFlightActivity;
import com.evvevan.app.R;
import com.evvevan.app.model.UserLocation;
import com.evvevan.app.view.equip.WindDirectionView;

public class InputWindDirectionFragment extends DialogFragment implements UserLocation.Listener,
        PreflightEvents.WindDirectionListener {

    @InjectView(R.id.hint_message) protected TextView _hintMsg;
    private WindDirectionView _windDirectionView;
    private boolean _isAuto = false;
    private boolean isSet = false;

    private String TAG = InputWindDirectionFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_Evvevan_Dark);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_wind_direction, container, false);
        ButterKnife.inject(this, view);

        _windDirectionView = (WindDirectionView) view.findViewById(R.id.wind_direction_view);

        // These keys must match those written in onSaveInstanceState, else the dial restarts at
        // its default and the lock clears.
        if (savedInstanceState != null) {
            float direction = savedInstanceState.getFloat("Wind Direction");
            _windDirectionView.setDirection(direction);

            isSet = savedInstanceState.getBoolean("is set");
        }

        return view;
    }

    @Override
    public void onUserLocationChange(UserLocation userLocation) {
        if (_isAuto && !isSet) {
            // Adding 360 before the modulo turns a negative heading into a compass bearing, e.g.
            // -90 becomes 270.
            float direction = (float) ((userLocation.getHeading()+360)%360);
            lowPassFilter(direction);
            _windDirectionView.setDirection(getAngle());
        }
    }

    float lastSin, lastCos;
    float smoothingFactor = 0.9f;

    /**
     * Smooths on the unit circle so bearings near north average correctly: readings of 350 and 10
     * give a vector pointing near 0, not 180. Each reading adds 10% of its sine and cosine, and
     * both sums start at zero.
     */
    private void lowPassFilter(float currentAngle) {
        lastSin = (float) (smoothingFactor * lastSin + (1 - smoothingFactor) * Math.sin(Math.toRadians(currentAngle)));
        lastCos = (float) (smoothingFactor * lastCos + (1 - smoothingFactor) * Math.cos(Math.toRadians(currentAngle)));
    }

    /**
     * atan2 returns -180 to 180 degrees, so a smoothed due west reads as about -90, not 270.
     */
    private float getAngle() {
        return (float) Math.toDegrees(Math.atan2(lastSin, lastCos));
    }

    /**
     * Registers for location updates and wind events only while visible; onStop undoes both.
     */
    @Override public void onStart() {
        super.onStart();
        UserLocation.addListener(this);
        PreflightEvents.setWindDirectionListener(this);
    }

    @Override public void onStop() {
        super.onStop();
        UserLocation.removeListener(this);
        PreflightEvents.setWindDirectionListener(null);
    }

    @Override
    public void onWindDirectionSet(boolean isSet) {
        lockCompass(isSet);
        ((PreFlightActivity)getActivity()).setCompassLocked(isSet);
    }

    @Override
    public void onModeChange(boolean isAuto) {
        // No Op
    }

    @Override
    public void requestWindDirectionForTakeoff() {
        ((PreFlightActivity)getActivity()).setWindDirectionForTakeoff(_windDirectionView.getWindDirection());
    }

    @Override
    public void requestWindDirectionForLanding() {
        ((PreFlightActivity)getActivity()).setWindDirectionForLanding(_windDirectionView.getWindDirection());
    }

    public void lockCompass(boolean lockCompass) {
        isSet = lockCompass;
    }

    public boolean isCompassLocked() {
        return isSet;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putFloat("Wind Direction", _windDirectionView.getWindDirection());
        outState.putBoolean("is set", isSet);
    }
}
