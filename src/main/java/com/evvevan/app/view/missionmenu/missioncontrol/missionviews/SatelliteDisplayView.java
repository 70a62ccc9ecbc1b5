/*
 * Shows the connected drone's satellite count, or a dash when there is no drone, it is not
 * connected, or it has no satellite reading. The text is set once after inflating and binding,
 * then again on every drone event on the calling thread. Each time the drone is read from
 * DroneManager, and the event's drone argument is ignored.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;

public class SatelliteDisplayView extends LinearLayout implements DroneEventBus.Listener{
    @InjectView(R.id.tvSatellites) TextView tvSatellites;

    public SatelliteDisplayView(Context context){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_satellite_display, this);
        ButterKnife.inject(this);
        updateViews();
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        updateViews();
    }

    private void updateViews(){
        tvSatellites.setText(getSatellites());
    }

    private String getSatellites(){
        UserDrone drone = DroneManager.getDrone();
        // Concatenating with an empty string turns the count into text.
        return (drone != null && drone.isConnected() && drone.hasSatellites())?"" + drone.getSatellites():"-";
    }
}
