/*
 * Shows ten live status items for the drone in a mission menu and keeps them current. The view
 * supplies the item list and a MissionControlItemAdapter. It subscribes to connection, location,
 * status and Xrd events only while attached. Every event goes to the adapter, which forwards it to
 * each item that listens for that kind of event and then refreshes the list.
 */
package com.evvevan.app.view.missionmenu.missioncontrol;

import android.content.Context;
import android.util.AttributeSet;

import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.util.Blog;
import com.evvevan.app.view.missionmenu.MissionItemAdapter;
import com.evvevan.app.view.missionmenu.MissionMenuItem;
import com.evvevan.app.view.missionmenu.MissionMenuView;
import com.evvevan.app.view.missionmenu.missioncontrol.missionitems.AltitudeMissionControlItem;
import com.evvevan.app.view.missionmenu.missioncontrol.missionitems.BatteryMissionControlItem;
import com.evvevan.app.view.missionmenu.missioncontrol.missionitems.CameraMissionControlItem;
import com.evvevan.app.view.missionmenu.missioncontrol.missionitems.ConnectionMissionControlItem;
import com.evvevan.app.view.missionmenu.missioncontrol.missionitems.HeadingMissionControlItem;
import com.evvevan.app.view.missionmenu.missioncontrol.missionitems.ModeMissionControlItem;
import com.evvevan.app.view.missionmenu.missioncontrol.missionitems.PhotosMissionControlItem;
import com.evvevan.app.view.missionmenu.missioncontrol.missionitems.SatelliteMissionControlItem;
import com.evvevan.app.view.missionmenu.missioncontrol.missionitems.SpeedMissionControlItem;
import com.evvevan.app.view.missionmenu.missioncontrol.missionitems.StorageMissionControlItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu view showing the live mission control items of the connected drone
 */
public class MissionControlMenuView extends MissionMenuView implements DroneEventBus.Listener, DroneEventBus.XrdListener {

    private static final String TAG = MissionControlMenuView.class.getSimpleName();

    public MissionControlMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public MissionItemAdapter getMissionItemAdapter(List<MissionMenuItem> myDataset) {
        return new MissionControlItemAdapter(myDataset);
    }

    /**
     * Builds a new list in display order on each call, from battery and connection first to mode
     * last.
     */
    @Override
    public List<MissionMenuItem> getMissionItems() {
        List<MissionMenuItem> myDataset = new ArrayList<>();
        myDataset.add(new BatteryMissionControlItem());
        myDataset.add(new ConnectionMissionControlItem());
        myDataset.add(new PhotosMissionControlItem());
        myDataset.add(new CameraMissionControlItem());
        myDataset.add(new StorageMissionControlItem());
        myDataset.add(new AltitudeMissionControlItem());
        myDataset.add(new HeadingMissionControlItem());
        myDataset.add(new SpeedMissionControlItem());
        myDataset.add(new SatelliteMissionControlItem());
        myDataset.add(new ModeMissionControlItem());
        return myDataset;
    }

    /**
     * Outside the layout editor, replays a CONNECTION event with the current drone so items start
     * from the present state before live events arrive. With no drone, the adapter skips the items
     * but still refreshes.
     */
    @Override
    protected void onAttachedToWindow() {
        Blog.d(TAG, "onAttachedToWindow()");
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            onDroneEvent(DroneManager.getDrone(), DroneEventBus.Event.CONNECTION);
        }

        DroneEventBus.addConnectionListener(this);
        DroneEventBus.addLocationListener(this);
        DroneEventBus.addStatusListener(this);
        DroneEventBus.addXrdListener(this);
    }

    /**
     * Removes the same four subscriptions added on attach, so a detached view stops receiving
     * events.
     */
    @Override
    protected void onDetachedFromWindow() {
        Blog.d(TAG, "onDetachedFromWindow()");
        super.onDetachedFromWindow();

        DroneEventBus.removeConnectionListener(this);
        DroneEventBus.removeLocationListener(this);
        DroneEventBus.removeStatusListener(this);
        DroneEventBus.removeXrdListener(this);
    }

    /**
     * Events are dropped when the current adapter does not implement the listener, including when
     * there is no adapter yet.
     */
    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {

        if (getAdapter() instanceof DroneEventBus.Listener) {
            ((DroneEventBus.Listener) getAdapter()).onDroneEvent(drone, event);
        }
    }

    /**
     * Same relay for Xrd events, through the adapter's XrdListener side.
     */
    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {

        if (getAdapter() instanceof DroneEventBus.XrdListener) {
            ((DroneEventBus.XrdListener) getAdapter()).onXrdEvent(xrd, event);
        }
    }
}
