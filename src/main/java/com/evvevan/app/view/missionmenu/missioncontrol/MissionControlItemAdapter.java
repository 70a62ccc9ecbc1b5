package com.evvevan.app.view.missionmenu.missioncontrol;

import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.view.missionmenu.MissionItemAdapter;
import com.evvevan.app.view.missionmenu.MissionMenuItem;

import java.util.List;

/**
 * Adapter for the mission control menu that forwards drone and XRD events to its items
 */
public class MissionControlItemAdapter extends MissionItemAdapter implements DroneEventBus.Listener, DroneEventBus.XrdListener {

    public MissionControlItemAdapter(List<MissionMenuItem> myDataset) {
        super(myDataset);
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {

        // forward event to all items so they can handle updates as well
        if (getDataset() != null && drone != null) {
            // Only items that implement DroneEventBus.Listener receive the event. The other items
            // just rebind.
            for (MissionMenuItem item : getDataset()) {
                if (item instanceof DroneEventBus.Listener) {
                    ((DroneEventBus.Listener) item).onDroneEvent(drone, event);
                }
            }
        }

        // Notifies even when nothing was forwarded, so the list also rebinds for a null drone or
        // dataset.
        notifyDataSetChanged();
    }

    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {

        // forward event to all items so they can handle updates as well
        if (getDataset() != null && xrd != null) {
            // XRD events work the same way, and a null xrd skips forwarding.
            for (MissionMenuItem item : getDataset()) {
                if (item instanceof DroneEventBus.XrdListener) {
                    ((DroneEventBus.XrdListener) item).onXrdEvent(xrd, event);
                }
            }
        }

        notifyDataSetChanged();
    }

}
