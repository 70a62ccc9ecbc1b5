/*
 * Mission-control tile that plots ground speed over time. Each event from a connected drone
 * appends a point: x is milliseconds since the first connected event, and y is the ground speed.
 * The text shows the last speed cut to whole knots. The graph view is held weakly and, when
 * rebuilt, receives the whole accumulated point list.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionitems;

import android.content.Context;
import android.view.View;

import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.view.missionmenu.missioncontrol.missionviews.GraphDisplayView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SpeedMissionControlItem extends MissionControlItem{

    /**
     * Replaced by whatever setPoints returns, so the view may trim or swap the list; keep that
     * assignment when changing how points are added.
     */
    ArrayList<GraphDisplayView.GraphPoint> dronePoints = new ArrayList<>();
    /**
     * -1 means no connected event yet. It is set once and never reset here, so x keeps counting
     * from the first connection across disconnects.
     */
    long startTime = -1;
    WeakReference<GraphDisplayView> view;
    boolean hasSpeed;
    int lastSpeed;

    public SpeedMissionControlItem() {
    }

    @Override
    public String getTitle() {
        return "Speed";
    }

    @Override
    public String getContent(Context context) {
        return hasSpeed ?
                lastSpeed + " kn" : "- kn";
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
        GraphDisplayView graphView = view == null ? null : view.get();
        if (graphView == null) {
            graphView = new GraphDisplayView(context,
                                        new GraphDisplayView.GraphVerticalColor(0f,10f,
                                                context.getResources().getColor(R.color.evvevan_orange),true));
            view = new WeakReference<GraphDisplayView>(graphView);
            graphView.setPoints(dronePoints);
        }
        return graphView;
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        if (drone != null && drone.isConnected()) {
            if (startTime == -1)
                startTime = System.currentTimeMillis();
            // The cast truncates: a speed of 4.9 is shown as "4 kn".
            lastSpeed = (int) drone.getGroundSpeed();
            hasSpeed = true;
            dronePoints.add(new GraphDisplayView.GraphPoint(System.currentTimeMillis() - startTime,
                    drone.getGroundSpeed()));
            if (view != null && view.get() != null)
                dronePoints = view.get().setPoints(dronePoints);
        } else
            hasSpeed = false;
    }

    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {

    }
}
