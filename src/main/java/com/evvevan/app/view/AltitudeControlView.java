/*
 * A seek-bar widget that lets the user nudge the drone's target altitude up or down and shows that
 * target in feet. When attached, it runs its event handler once and registers for connection,
 * status and location events; when detached, it unregisters. Connection events show or hide the
 * view according to whether the drone is connected, and any event refreshes the target label.
 * During a drag, the label previews the new target. On release, the drone is sent to that altitude
 * and the bar snaps back to its midpoint. The `_userSettingTarget` flag, shared by the touch
 * callbacks and the event handler, stops incoming events from overwriting the preview while the
 * user is dragging.
 */
package com.evvevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.view.widget.AltitudeBar;

public class AltitudeControlView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, DroneEventBus.Listener {
    private static final String TAG = AltitudeControlView.class.getSimpleName();

    @InjectView(R.id.flight_altitude_bar) protected AltitudeBar _altitudeBar;
    @InjectView(R.id.flight_altitude_target) protected TextView _altitudeTarget;

    /**
     * True from the start of a touch until its end, so that drone events leave the previewed value
     * in the label alone.
     */
    private boolean _userSettingTarget;

    public AltitudeControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context)
                .inflate(R.layout.view_altitude_control, this);
        ButterKnife.inject(this);

        _altitudeBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs the handler once as if a connection event had arrived, so visibility and label
        // match the drone's current state before any real event. This is skipped in the layout
        // editor.
        if(!isInEditMode()) onDroneEvent(DroneManager.getDrone(), DroneEventBus.Event.CONNECTION);

        //fix position
        //TODO: figure out how to use dp only and not px
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        // Adds 16 dp, converted to pixels, to the top margin. The cast requires the parent to be a
        // RelativeLayout; any other parent throws ClassCastException.
        params.setMargins(params.leftMargin, params.topMargin + (int)UnitUtil.dpToPx(16), params.rightMargin, params.bottomMargin);
        setLayoutParams(params);

        // These three registrations are undone in onDetachedFromWindow, so a detached view stops
        // receiving events.
        DroneEventBus.addConnectionListener(this);
        DroneEventBus.addStatusListener(this);
        DroneEventBus.addLocationListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DroneEventBus.removeConnectionListener(this);
        DroneEventBus.removeStatusListener(this);
        DroneEventBus.removeLocationListener(this);
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        if(drone != null) {
            if(event == DroneEventBus.Event.CONNECTION) {
                // Visibility changes only on CONNECTION events; other event kinds only refresh the
                // label below.
                switch(drone.getConnectionState()) {
                    case CONNECTED:
                        show();
                        break;

                    default:
                        hide();
                        break;
                }
            }

            // Metres are converted to feet and rounded to a whole number by %.0f.
            if(!_userSettingTarget) _altitudeTarget.setText(String.format("%.0fft", UnitUtil.mToFt(getTargetAlt(drone))));
        } else {
            hide();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser) {
            UserDrone drone = DroneManager.getDrone();
            // Only user-driven changes update the label, so the programmatic recentring in
            // onStopTrackingTouch (fromUser false) leaves it untouched.
            if(drone != null) _altitudeTarget.setText(String.format("%.0fft", UnitUtil.mToFt(calcNewTargetAlt(drone, seekBar))));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        _userSettingTarget = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Cleared first, so later drone events resume refreshing the label.
        _userSettingTarget = false;

        UserDrone drone = DroneManager.getDrone();
        if(drone != null) drone.goToAltitude(calcNewTargetAlt(drone, seekBar));

        // Recentres the bar, so the next drag starts from a zero offset.
        seekBar.setProgress(seekBar.getMax() / 2);
    }

    /**
     * The bar's midpoint means no change, and each step of progress away from it counts as one
     * foot. For example, with max 200, a progress of 150 is +50 ft, about 15.24 m added to the
     * current target. Integer division drops the half step when max is odd.
     */
    private static float calcNewTargetAlt(UserDrone drone, SeekBar seekBar) {
        float newTargetAlt = getTargetAlt(drone) + UnitUtil.ftToM(seekBar.getProgress()) - UnitUtil.ftToM(seekBar.getMax() / 2);
        return newTargetAlt;
    }

    private static float getTargetAlt(UserDrone drone) {
        ILatLng target = drone.getTarget();
        // Falls back to the drone's relative altitude when no target is set.
        return target == null ? drone.getRelativeAltitude() : (float)drone.getTarget().getAltitude();
    }

    /**
     * The visibility check skips redundant setVisibility calls.
     */
    public void show() {
        if(getVisibility() != View.VISIBLE) setVisibility(View.VISIBLE);
    }

    public void hide() {
        if(getVisibility() != View.GONE) setVisibility(View.GONE);
    }
}
