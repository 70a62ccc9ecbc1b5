/*
 * Shows the camera state reported by the connected drone's Xrd, both as a text entry and in a
 * CameraDisplayView. The state is pulled from DroneManager each time getContent runs. That call
 * also copies the state into the shared details object and pushes it into the view if one is still
 * alive. Drone and Xrd events are ignored.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionitems;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.model.status.CameraStatus;
import com.evvevan.app.view.missionmenu.missioncontrol.missionviews.CameraDisplayView;

import java.lang.ref.WeakReference;

public class CameraMissionControlItem extends MissionControlItem {

    Handler mainHandler;

    /**
     * Weak, so a collected view is rebuilt by getView and seeded with the current details.
     */
    WeakReference<CameraDisplayView> view;

    /**
     * One details object is reused across view instances, so a rebuilt view starts with the last
     * known status.
     */
    CameraDisplayView.CameraDisplayDetails details = new CameraDisplayView.CameraDisplayDetails();

    @Override
    public String getTitle() {
        return "Camera";
    }

    @Override
    public String getContent(Context context) {
        // Falls back to "Disconnected" if the drone, its connection, the Xrd or the status is
        // absent.
        UserDrone drone = DroneManager.getDrone();
        if(drone != null && drone.isConnected()) {
            Xrd xrd = drone.getXrd();
            if(xrd != null) {
                CameraStatus status = xrd.getCameraStatus();
                if(status != null) {
                    details.setCameraStatus(status);
                    if(view != null && view.get() != null) {
                        view.get().setDetails(details);
                    }
                    // The enum constant's name is used as the displayed text.
                    return status.state.name();
                }
            }
        }

        return "Disconnected";
    }

    @Override
    public boolean hasImage() {
        return true;
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_camera;
    }

    @Override
    public View getView(Context context) {
        mainHandler = new Handler(context.getMainLooper());

        CameraDisplayView current = view == null ? null : view.get();
        if(current == null) {
            current = new CameraDisplayView(context);
            view = new WeakReference<>(current);

            current.setDetails(details);
        }

        return current;
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {

    }

    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {

    }
}
