/*
 * A themed dialog holding an arm/disarm switch for the current drone. Taps send arm or disarm
 * commands, but the switch's look follows drone STATUS events rather than the tap itself, so it
 * changes only once the drone reports. While started it also serves as the pre-flight motor-arm
 * listener, whose onDisarm resets the switch and disarms a drone last seen armed.
 */
package com.evvevan.app.view.preFlight;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.util.UnitUtil;

public class MotorTestFragment extends DialogFragment implements
        DroneEventBus.Listener, PreflightEvents.MotorArmListener {

    private boolean armed;
    private boolean checked;

    @InjectView(R.id.fab_switch_button) protected FloatingActionButton fab_switch_button;
    @InjectView(R.id.ivSwitchBackground)
    ImageView ivSwitchBackground;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_Evvevan_Dark);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_test_motor, container, false);
        ButterKnife.inject(this, view);

        // Only the flag comes back; the switch visuals stay as laid out until the next status
        // event calls setChecked.
        if (savedInstanceState != null) {
            armed = savedInstanceState.getBoolean("armed");
        }

        return view;
    }

    /**
     * Decides from the drone's own armed state, not the local flag; with no drone the tap does
     * nothing.
     */
    @OnClick(R.id.fab_switch_button) protected void onClick() {
        UserDrone drone = DroneManager.getDrone();
        if (drone != null) {
            if (drone.getArmed()) {
                drone.disarm();
            } else {
                drone.arm();
            }
        }
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        switch(event) {
            case STATUS:
                updateSwitch(drone);
                break;
        }
    }

    private void updateSwitch(UserDrone drone) {
        // A missing drone counts as disarmed.
        armed = drone != null && drone.getArmed();
        setChecked(armed);
    }


    /**
     * The switch is shown off at once, but the disarm command is sent only if the last status
     * showed the drone armed.
     */
    public void disArmDrone() {
        setChecked(false);
        if (armed) {
            UserDrone drone = DroneManager.getDrone();
            if (drone != null) {
                drone.disarm();
            }
        }
    }

    @Override public void onStart() {
        super.onStart();
        DroneEventBus.addStatusListener(this);
        PreflightEvents.setMotorArmListener(this);
    }

    @Override public void onStop() {
        super.onStop();
        DroneEventBus.removeStatusListener(this);
        PreflightEvents.setMotorArmListener(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("armed", armed);
    }

    @Override
    public void onDisarm() {
        disArmDrone();
    }

    /**
     * Horizontal start of the next slide animation in pixels, so each slide begins where the
     * previous one ended.
     */
    float currentOffset = 0;

    private void setChecked(boolean isChecked) {
        Log.d("Test", "Toggled:" + isChecked);
        checked = isChecked;
        ivSwitchBackground.setImageResource(isChecked? R.drawable.arm_switch_track_orange : R.drawable.fab_background_switch_gray);
        // A single-entry color list tints the button orange when armed and gray otherwise.
        fab_switch_button.setBackgroundTintList(
                new ColorStateList(
                        new int[][]{new int[]{0}},
                        new int[]{App.Resources.getColor(isChecked? R.color.evvevan_orange : R.color.evvevan_gray)}));

        // Slides from the last end point to +30dp when armed or -30dp when disarmed; e.g. arming
        // after a disarm moves from -30dp to +30dp.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, currentOffset,
                TranslateAnimation.ABSOLUTE,  UnitUtil.dpToPx(isChecked? 30f : -30f),
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0);

        currentOffset = UnitUtil.dpToPx(!isChecked ? -30f : 30f);
        // An animation doesn't move the view itself, so fill-after keeps the button drawn at the
        // end position; clearing any running animation first lets a quick second toggle start
        // cleanly.
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setDuration(150);
        fab_switch_button.clearAnimation();
        fab_switch_button.startAnimation(translateAnimation);
    }
}
