/*
 * Shows the drone's flight mode as text and forwards every drone event to a ModeDisplayView.
 * getContent reads the mode straight from DroneManager, while onDroneEvent asks the menu to
 * refresh through onItemUpdated.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionitems;

import android.content.Context;
import android.view.View;

import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.view.missionmenu.missioncontrol.missionviews.ModeDisplayView;

public class ModeMissionControlItem extends MissionControlItem {

    /**
     * Created once by getView and kept for the life of this item.
     */
    ModeDisplayView view;
    UserDrone.Mode lastMode;

    @Override
    public String getTitle() {
        return "Mode";
    }

    @Override
    public String getContent(Context context) {
        UserDrone drone = DroneManager.getDrone();
        if(drone != null && drone.isConnected() && drone.getMode() != null) {
            return drone.getMode().toString();
        }
        return "-";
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
        if(view == null) {
            view = new ModeDisplayView(context);
            // Feeds the current drone state to the new view so it does not start blank.
            onDroneEvent(DroneManager.getDrone(), DroneEventBus.Event.CONNECTION);
        }

        return view;
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        // The view receives events only after getView has built it.
        if(view != null) {
            view.onDroneEvent(drone, event);
        }

        if(drone != null && drone.isConnected() && drone.getMode() != null) {
            if(lastMode != drone.getMode()) {
                this.onItemUpdated();
            }
        } else {
            // A disconnection or a missing mode clears lastMode and requests a refresh, so the
            // text falls back to "-".
            lastMode = null;
            this.onItemUpdated();
        }
    }

    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {

    }
}
