/*
 * Mission-control tile for the drone's satellite count. getContent reads the count straight from
 * DroneManager's current drone. onDroneEvent forwards each event to a lazily created
 * SatelliteDisplayView and calls onItemUpdated when the count changes or becomes unavailable.
 * getView replays a CONNECTION event when it creates the view, so the view starts in step with the
 * drone.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionitems;

import android.content.Context;
import android.view.View;

import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.view.missionmenu.missioncontrol.missionviews.SatelliteDisplayView;

public class SatelliteMissionControlItem extends MissionControlItem {
    /**
     * Last count reported, or -1 when no connected drone has satellites, so any later real count
     * differs and triggers an update.
     */
    int lastSatellites;
    SatelliteDisplayView view;

    public SatelliteMissionControlItem() {
    }

    @Override
    public String getTitle() {
        return "Satellites";
    }

    @Override
    public String getContent(Context context) {
        UserDrone drone = DroneManager.getDrone();
        return drone != null && drone.isConnected() && drone.hasSatellites() ?
                drone.getSatellites() + "" : "-";
    }

    @Override
    public boolean hasImage() {
        return true;
    }

    @Override
    public int getImageResource() {
        return R.drawable.ab_satillite;
    }

    @Override
    public View getView(Context context) {
        if (view == null) {
            view = new SatelliteDisplayView(context);
            // Uses the normal event path so the new view and lastSatellites are seeded at once.
            onDroneEvent(DroneManager.getDrone(), DroneEventBus.Event.CONNECTION);
        }
        return view;
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        if (view != null)
            view.onDroneEvent(drone, event);
        if (drone != null && drone.isConnected() && drone.hasSatellites()) {
            // With lastSatellites at 7, a report of 7 stays silent and a report of 8 triggers one
            // update.
            if (lastSatellites != drone.getSatellites()) {
                lastSatellites = drone.getSatellites();
                onItemUpdated();
            }
        } else {
            // Unlike the branch above, this notifies on every such event, even when the value was
            // already -1.
            lastSatellites = -1;
            onItemUpdated();
        }
    }

    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {

    }
}
