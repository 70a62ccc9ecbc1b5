/*
 * Shows the drone's signal strength as a bar icon and graphs it over time. Each drone event
 * records the latest dBm reading and appends a point, shifted so -110 dBm sits at the graph's
 * floor. A disconnection plots 0. The graph view is held weakly and is rebuilt from the collected
 * points when getView runs again. The text content is always empty.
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

public class ConnectionMissionControlItem extends MissionControlItem {

    WeakReference<GraphDisplayView> view;
    ArrayList<GraphDisplayView.GraphPoint> dronePoints = new ArrayList<>();

    long startTime = -1;

    /**
     * Starts at the floor value the graph clamps to; it is only read once hasSignalStrength is
     * true.
     */
    float lastSignalStrength = -110;
    boolean hasSignalStrength = false;

    @Override
    public String getTitle() {
        return "Connection";
    }

    @Override
    public String getContent(Context context) {
        return "";
    }

    @Override
    public boolean hasImage() {
        return true;
    }

    @Override
    public int getImageResource() {
        // Default icon, shown until a reading arrives or after the reading is lost.
        int resId = R.drawable.ic_signal_cellular_3_bar_24dp;

        if (hasSignalStrength) {
            // The bar count comes from UnitUtil.dBmToBars; any count above 3 uses the four-bar
            // icon.
            int bars = UnitUtil.dBmToBars(lastSignalStrength);

            if (bars == 0) {
                resId = R.drawable.ic_signal_cellular_0_bar_24dp;
            } else if (bars == 1) {
                resId = R.drawable.ic_signal_cellular_1_bar_24dp;
            } else if (bars == 2) {
                resId = R.drawable.ic_signal_cellular_2_bar_24dp;
            } else if (bars == 3) {
                resId = R.drawable.ic_signal_cellular_3_bar_24dp;
            } else {
                resId = R.drawable.ic_signal_cellular_4_bar_24dp;
            }
        }

        return resId;
    }

    @Override
    public View getView(Context context) {
        GraphDisplayView current = view == null ? null : view.get();
        if(current == null) {
            current = new GraphDisplayView(context, getGraphColors(context));
            view = new WeakReference<>(current);
            dronePoints = current.setPoints(dronePoints);
        }

        return current;
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        if(drone != null && drone.isConnected()) {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }

            // Updated on every connected event, so losing the reading switches the icon back to
            // the default.
            hasSignalStrength = drone.hasSignalStrength();

            // When the drone is connected but has no reading, no point is added, so the graph has
            // no sample for that event.
            if (drone.hasSignalStrength()) {
                float signalStrength = drone.getSignalStrength();

                lastSignalStrength = drone.getSignalStrength();

                // Readings below -110 are clamped so the shifted value is never negative.
                if (signalStrength < -110) {
                    signalStrength = -110;
                }

                // Example: -70 dBm becomes 40, which falls between the yellow bound at 30 and the
                // green bound at 60 on the 0 to 80 scale.
                signalStrength += 110;

                dronePoints.add(new GraphDisplayView.GraphPoint(System.currentTimeMillis() - startTime, signalStrength));
                if (view != null && view.get() != null) {
                    dronePoints = view.get().setPoints(dronePoints);
                }
            }
        } else {
            hasSignalStrength = false;

            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }
            // A disconnection plots 0, the same value as a clamped -110 dBm reading.
            dronePoints.add(new GraphDisplayView.GraphPoint(System.currentTimeMillis() - startTime, 0));
            if (view != null && view.get() != null) {
                dronePoints = view.get().setPoints(dronePoints);
            }
        }
    }

    private GraphDisplayView.GraphVerticalColor getGraphColors(Context context) {
        // 80-20 puts the green bound at 60, which is -50 dBm before shifting; the top of 80
        // corresponds to -30 dBm.
        GraphDisplayView.GraphVerticalColor.ColorGroup[] gradientGroups = new GraphDisplayView.GraphVerticalColor.ColorGroup[] {
                new GraphDisplayView.GraphVerticalColor.ColorGroup(context.getResources().getColor(R.color.evvevan_green), 80-20, true),
                new GraphDisplayView.GraphVerticalColor.ColorGroup(context.getResources().getColor(R.color.evvevan_yellow), 30, false),
                new GraphDisplayView.GraphVerticalColor.ColorGroup(context.getResources().getColor(R.color.evvevan_red), 0, true)
        };

        return new GraphDisplayView.GraphVerticalColor(0, 80, gradientGroups, false);
    }


    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {

    }
}
