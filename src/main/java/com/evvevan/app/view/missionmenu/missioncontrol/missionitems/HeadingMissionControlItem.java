/*
 * Shows the drone's heading in whole degrees as text and drives a HeadingDisplayView that animates
 * to it. A newly built view is fed the current drone's state at once, so it starts at the present
 * heading.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionitems;

import android.content.Context;
import android.view.View;

import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.view.missionmenu.missioncontrol.missionviews.HeadingDisplayView;

import java.lang.ref.WeakReference;

public class HeadingMissionControlItem extends MissionControlItem {

    WeakReference<HeadingDisplayView> view;

    /**
     * Keeps the last heading after a disconnection; only hasHeading is cleared.
     */
    int angle = 0;
    boolean hasHeading = false;

    @Override
    public String getTitle() {
        return "Heading";
    }

    @Override
    public String getContent(Context context) {
        return hasHeading ? "" + angle + "°" : "-°";
    }

    @Override
    public boolean hasImage() {
        return false;
    }

    @Override
    public int getImageResource() {
        return 0;
    }

    @Override
    public View getView(Context context) {
        HeadingDisplayView current = view == null ? null : view.get();
        if(current == null) {
            current = new HeadingDisplayView(context);
            view = new WeakReference<>(current);
            // Synthesizes a connection event so the new view is brought to the current heading
            // without waiting for the bus.
            onDroneEvent(DroneManager.getDrone(), DroneEventBus.Event.CONNECTION);
        }

        return current;
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        if(drone != null && drone.isConnected()) {
            // The cast drops the fractional part, so 123.9 becomes 123.
            angle = (int)drone.getHeading();
            hasHeading = true;
        } else {
            hasHeading = false;
        }

        // Runs even when the drone is disconnected, so the view animates to the last known angle.
        if (view != null && view.get() != null) {
            view.get().animateToAngle(angle);
        }
    }

    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {

    }
}
