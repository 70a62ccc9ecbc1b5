/*
 * Shows the drone's latitude and longitude as text and forwards drone events to a
 * LocationDisplayView. A newly built view is fed the current drone state at once. Each connected
 * event records the coordinates and asks the menu to refresh.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionitems;

import android.content.Context;
import android.view.View;

import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.view.missionmenu.missioncontrol.missionviews.LocationDisplayView;

import java.lang.ref.WeakReference;

public class PositionMissionControlItem extends MissionControlItem {

    WeakReference<LocationDisplayView> view;

    /**
     * Kept after a disconnection; only hasPosition is cleared.
     */
    double latitude = 0;
    double longitude = 0;
    boolean hasPosition = false;

    @Override
    public String getTitle() {
        return "Position";
    }

    @Override
    public String getContent(Context context) {
        // Formatting is done by UnitUtil.formatInt; the placeholder is shown until the first
        // connected event.
        return hasPosition ? UnitUtil.formatInt(latitude, longitude) : "-N, -W";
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
        LocationDisplayView current = view == null ? null : view.get();
        if(current == null) {
            current = new LocationDisplayView(context);
            view = new WeakReference<>(current);
            // Synthesizes a connection event so the new view reflects the current drone without
            // waiting for the bus.
            onDroneEvent(DroneManager.getDrone(), DroneEventBus.Event.CONNECTION);
        }

        return current;
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        if(view != null && view.get() != null) {
            view.get().onDroneEvent(drone, event);
        }

        if(drone != null && drone.isConnected()) {
            latitude = drone.getLatitude();
            longitude = drone.getLongitude();
            onItemUpdated();
            hasPosition = true;
        } else {
            // No refresh is requested here, so the text stays as it is until something else
            // updates the menu.
            hasPosition = false;
        }
    }

    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {

    }
}
