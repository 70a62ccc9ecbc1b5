/*
 * Mission-control tile that shows mission progress as a percentage. It gets the value from its
 * ProgressDisplayView, which it creates lazily and holds only weakly. Drone events are forwarded
 * to that view, and Xrd events are ignored.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionitems;

import android.content.Context;
import android.view.View;

import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.view.missionmenu.missioncontrol.missionviews.ProgressDisplayView;

import java.lang.ref.WeakReference;

public class ProgressMissionControlItem extends MissionControlItem {
    /**
     * Weak, so the view can be collected once the UI drops it; getView rebuilds it on demand.
     */
    WeakReference<ProgressDisplayView> view;

    @Override
    public String getTitle() {
        return "Progress";
    }

    @Override
    public String getContent(Context context) {
        // Goes through getView, so asking for content can create a fresh view if the old one was
        // collected. It shows, for example, "42%", or "-%" while the view reports no progress.
        return ((ProgressDisplayView) getView(context)).hasProgress() ?
                ((ProgressDisplayView) getView(context)).getProgress() + "%" :
                "-%";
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
        ProgressDisplayView current = view == null ? null : view.get();
        if (current == null) {
            current = new ProgressDisplayView(context);
            view = new WeakReference<ProgressDisplayView>(current);
        }
        return current;
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        // Events that arrive while no view exists are dropped and not replayed to a view created
        // later.
        if (view != null && view.get() != null)
            view.get().onDroneEvent(drone, event);
    }

    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {

    }
}
