/*
 * Shows battery voltage for the mission-control menu as text, as a level icon and as a graph of
 * voltage above the pack's minimum over time. The cell count is inferred from the latest voltage.
 * It sets the minimum at 3 V per cell and the maximum at 4.2 V per cell. These in turn set the
 * icon percentage and the graph's color bands. Each drone event appends a point, using 0 when
 * there is no usable battery reading, and the graph colors are rebuilt whenever the inferred cell
 * count changes.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionitems;

import android.content.Context;
import android.view.View;

import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.view.missionmenu.missioncontrol.missionviews.GraphDisplayView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BatteryMissionControlItem extends MissionControlItem {

    /**
     * A strong reference, so the graph view is created once and reused for the life of this item.
     */
    GraphDisplayView view;
    ArrayList<GraphDisplayView.GraphPoint> dronePoints = new ArrayList<>();

    /**
     * Cell count the graph colors were last built for; compared on each event to decide whether to
     * rebuild them.
     */
    int initForCells;

    float lastBatteryVoltage = 0;
    long startTime = -1;
    boolean hasBattery = false;

    @Override
    public String getTitle() {
        return "Battery";
    }

    @Override
    public String getContent(Context context) {
        DecimalFormat df = new DecimalFormat("0.#");
        return hasBattery ? df.format(lastBatteryVoltage) + "v" : "-v";
    }

    @Override
    public boolean hasImage() {
        return true;
    }

    @Override
    public int getImageResource() {
        if(hasBattery) {
            // Example: 12.6 V infers 3 cells, so min is 9 V, max is 12.6 V and percent is 3.6 /
            // 3.6 = 1.0, giving the full icon; voltages outside the range give values outside 0 to
            // 1.
            float percent = (lastBatteryVoltage - getMinBattery()) / (getMaxBattery() - getMinBattery());
            return getBatteryResourceFromPercent(percent);
        } else {
            return R.drawable.ic_battery_full_24dp;
        }
    }

    @Override
    public View getView(Context context) {
        if(view == null) {
            view = new GraphDisplayView(context, getGraphColors(context));
            dronePoints = view.setPoints(dronePoints);
        }

        return view;
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        if(drone != null && drone.isConnected() && drone.hasBatteryLevel()) {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }
            lastBatteryVoltage = drone.getBatteryVoltage();

            // At this point hasBattery is still false, so getNumberOfCells returns 1 and the
            // colors are built for one cell; the check below rebuilds them once hasBattery is
            // true.
            if(!hasBattery) {
                if (view != null) {
                    view.setGraphVerticalColors(getGraphColors(view.getContext()));
                    initForCells = getNumberOfCells();
                }
            }

            hasBattery = true;

            if(getNumberOfCells() != initForCells) {
                if(view != null) {
                    view.setGraphVerticalColors(getGraphColors(view.getContext()));
                    initForCells = getNumberOfCells();
                }
            }

            // Plotted relative to the minimum, so the graph's 0 is an empty pack; for example,
            // 11.1 V on 3 cells plots as 2.1.
            dronePoints.add(new GraphDisplayView.GraphPoint(System.currentTimeMillis() - startTime, drone.getBatteryVoltage() - getMinBattery()));

            if (view != null) {
                dronePoints = view.setPoints(dronePoints);
            }
        } else {
            // A missing reading still advances the series by plotting 0, so gaps show as drops to
            // the bottom of the graph.
            hasBattery = false;
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }

            dronePoints.add(new GraphDisplayView.GraphPoint(System.currentTimeMillis() - startTime, 0));
            if (view != null) {
                dronePoints = view.setPoints(dronePoints);
            }
        }
    }

    private GraphDisplayView.GraphVerticalColor getGraphColors(Context context) {
        GraphDisplayView.GraphVerticalColor.ColorGroup[] gradientGroups = new GraphDisplayView.GraphVerticalColor.ColorGroup[] {
                new GraphDisplayView.GraphVerticalColor.ColorGroup(context.getResources().getColor(R.color.evvevan_green), getMaxBattery() - getMinBattery(), true),
                new GraphDisplayView.GraphVerticalColor.ColorGroup(context.getResources().getColor(R.color.evvevan_yellow), 0.4f * (getMaxBattery() - getMinBattery()), false),
                new GraphDisplayView.GraphVerticalColor.ColorGroup(context.getResources().getColor(R.color.evvevan_red), 0, true)
        };

        // The graph top is 20% above the full range, for example 4.32 for 3 cells, which leaves
        // headroom above the green band.
        return new GraphDisplayView.GraphVerticalColor(0f, (getMaxBattery() - getMinBattery()) * 1.2f, gradientGroups, false);
    }

    /**
     * Counts how many 4.25 V steps the voltage exceeds: 12.6 V passes 4.25 and 8.5 but not 12.75,
     * giving 3. Without a reading it defaults to 1.
     */
    private int getNumberOfCells() {
        int numberOfCells = 1;
        if(hasBattery) {
            while (lastBatteryVoltage > numberOfCells * 4.25f) {
                numberOfCells++;
            }
        }
        return numberOfCells;
    }

    private float getMaxBattery() {
        return getNumberOfCells() * 4.2f;
    }

    private float getMinBattery() {
        return getNumberOfCells() * 3f;
    }

    /**
     * Thresholds are exclusive lower bounds, so exactly 0.9 maps to the 90 icon, and anything at
     * or below 0.1, including negative values, gets the alert icon.
     */
    public static int getBatteryResourceFromPercent(float percent) {
        if(percent > 0.9f) {
            return R.drawable.ic_battery_full_24dp;
        } else if(percent > 0.8f) {
            return R.drawable.ic_battery_90_24dp;
        } else if(percent > 0.6f) {
            return R.drawable.ic_battery_80_24dp;
        } else if(percent > 0.5f) {
            return R.drawable.ic_battery_60_24dp;
        } else if(percent > 0.3f) {
            return R.drawable.ic_battery_50_24dp;
        } else if(percent > 0.2f) {
            return R.drawable.ic_battery_30_24dp;
        } else if(percent > 0.1f) {
            return R.drawable.ic_battery_20_24dp;
        } else {
            return R.drawable.ic_battery_alert_24dp;
        }
    }

    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {

    }
}
