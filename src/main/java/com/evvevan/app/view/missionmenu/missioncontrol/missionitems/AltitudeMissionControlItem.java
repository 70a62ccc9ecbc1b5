/*
 * Tracks the drone's relative altitude for the mission-control menu, both as text in feet and as a
 * time series drawn by a GraphDisplayView. Each drone event stores the latest altitude. It also
 * appends a point whose x value is the milliseconds since the first event. The graph view is held
 * weakly and is rebuilt on demand from the points collected so far. Negative readings raise a
 * shared vertical offset, which shifts new points, the graph's maximum and every color threshold
 * by the same amount.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionitems;

import android.content.Context;
import android.view.View;

import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.view.missionmenu.missioncontrol.missionviews.GraphDisplayView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AltitudeMissionControlItem extends MissionControlItem {

    /**
     * Held weakly so the view can be collected while off screen; getView then rebuilds it from
     * dronePoints.
     */
    WeakReference<GraphDisplayView> view;
    ArrayList<GraphDisplayView.GraphPoint> dronePoints = new ArrayList<>();

    /**
     * Grows to the magnitude of the most negative altitude seen and never shrinks, so shifted
     * points stay at or above zero.
     */
    float yOffsetFromZero = 0;

    int lastAltitude = 0;
    boolean hasAltitude = false;

    /**
     * -1 means no event has arrived yet; the first drone event sets it, and every point's x value
     * is an offset from it.
     */
    long startTime = -1;

    @Override
    public String getTitle() {
        return "Altitude";
    }

    @Override
    public String getContent(Context context) {
        return hasAltitude ? lastAltitude + " ft" : "- ft";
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
        if(graphView == null) {
            graphView = new GraphDisplayView(context,
                    new GraphDisplayView.GraphVerticalColor(0,
                            600 + yOffsetFromZero,
                            getColorGroups(context),
                            true));
            view = new WeakReference<>(graphView);

            // The list returned by the view replaces the local one, so later points are added to
            // whatever list the view returned.
            dronePoints = graphView.setPoints(dronePoints);
        }

        return graphView;
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        if(drone != null) {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }

            // The int cast truncates toward zero for the text shown by getContent; the graph uses
            // the unrounded value below.
            lastAltitude = (int) UnitUtil.mToFt(drone.getRelativeAltitude());
            hasAltitude = true;

            float newPointY = UnitUtil.mToFt(drone.getRelativeAltitude());
            // Example: a reading of -10 ft with an offset of 0 sets the offset to 10, so that
            // point lands at 0 and a later 50 ft reading lands at 60.
            if (newPointY < 0 && Math.abs(newPointY) > yOffsetFromZero) {
                yOffsetFromZero = Math.abs(newPointY);
            }
            newPointY += yOffsetFromZero;

            dronePoints.add(new GraphDisplayView.GraphPoint(System.currentTimeMillis() - startTime, newPointY));

            if (view != null && view.get() != null) {
                // Re-sent on every event because the offset may have just grown; the top of the
                // graph is kept 600 above the shifted zero.
                view.get().setColorGroupsAndBaseMax(getColorGroups(view.get().getContext()), 600 + yOffsetFromZero);
                dronePoints = view.get().setPoints(dronePoints);
            }
        } else {
            hasAltitude = false;
        }
    }

    private GraphDisplayView.GraphVerticalColor.ColorGroup[] getColorGroups(Context context) {
        // Thresholds are in shifted units, so adding the offset keeps each color boundary at the
        // same real altitude; the last group stays fixed at 0 in shifted units.
        GraphDisplayView.GraphVerticalColor.ColorGroup[] gradientGroups = new GraphDisplayView.GraphVerticalColor.ColorGroup[] {
                new GraphDisplayView.GraphVerticalColor.ColorGroup(context.getResources().getColor(R.color.evvevan_red), 400 + yOffsetFromZero, true),
                new GraphDisplayView.GraphVerticalColor.ColorGroup(context.getResources().getColor(R.color.evvevan_yellow), 300 + yOffsetFromZero, false),
                new GraphDisplayView.GraphVerticalColor.ColorGroup(context.getResources().getColor(R.color.evvevan_green), 0 + yOffsetFromZero, true),
                new GraphDisplayView.GraphVerticalColor.ColorGroup(context.getResources().getColor(R.color.evvevan_green), 0, false),
        };

        return gradientGroups;
    }

    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {

    }
}
