/*
 * Shows a horizontal strip of mission steps for the drone, with a warning text in its place when
 * there is no progress to show. The constructor inflates the layout, binds the views and attaches
 * a ProgressItemAdapter. Each drone event stores the connected drone's mission on the calling
 * thread. It then posts to the main looper a job that rebuilds the adapter from the drone and
 * updates the warning's visibility.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.mission.Mission;

public class ProgressDisplayView extends FrameLayout implements DroneEventBus.Listener{
    @InjectView(R.id.rView) RecyclerView rView;
    @InjectView(R.id.tvWarning) TextView tvWarning;

    Handler mainHandler;
    LinearLayoutManager mLayoutManager;
    ProgressItemAdapter mAdapter = new ProgressItemAdapter(null);

    Mission droneMission;

    public ProgressDisplayView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_submenu_list, this);
        ButterKnife.inject(this);

        mainHandler = new Handler(context.getMainLooper());
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rView.setLayoutManager(mLayoutManager);
        rView.setAdapter(mAdapter);

        // At construction droneMission is still null, so hasProgress is false and the warning
        // starts out visible.
        tvWarning.setVisibility(hasProgress()?GONE:VISIBLE);
        tvWarning.setText("Upload A Mission");
    }

    @Override
    public void onDroneEvent(final UserDrone drone, DroneEventBus.Event event) {
        // A null or disconnected drone clears droneMission, which keeps hasProgress false even
        // when the adapter builds items from that drone's mission.
        if(drone!= null && drone.isConnected()) {
            droneMission = drone.getMission();
        }else{
            droneMission = null;
        }

        if(mainHandler != null)
            mainHandler.post(new Runnable(){
                @Override
                public void run() {
                    mAdapter.setDrone(drone);
                    tvWarning.setVisibility(hasProgress()?GONE:VISIBLE);
                }
            });
    }

    public int getProgress(){
        return mAdapter.getProgress();
    }

    public boolean hasProgress(){
        // Needs both a stored mission and at least one adapter cell; either one missing shows the
        // warning.
        return droneMission != null && mAdapter.getItemCount() > 0;
    }
}
