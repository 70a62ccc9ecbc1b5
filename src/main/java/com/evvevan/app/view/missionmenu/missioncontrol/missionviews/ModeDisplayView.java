/*
 * Shows the connected drone's flight mode as text, or a dash when there is no drone, it is not
 * connected, or it reports no mode. The constructor inflates the layout, binds tvMode and fills it
 * once. Each drone event refills it on the calling thread. The drone is read from DroneManager,
 * not taken from the event's argument.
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

public class ModeDisplayView extends LinearLayout implements DroneEventBus.Listener{
    @InjectView(R.id.tvMode) TextView tvMode;

    public ModeDisplayView(Context context){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_mode_display, this);
        ButterKnife.inject(this);
        updateViews();
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        updateViews();
    }

    private void updateViews(){
        tvMode.setText(getMode());
    }

    private String getMode(){
        UserDrone drone = DroneManager.getDrone();
        return (drone != null && drone.isConnected() && drone.getMode() != null)?drone.getMode().toString():"-";
    }
}
