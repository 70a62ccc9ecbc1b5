/*
 * Mission-control tile for the drone's storage usage. getContent walks from DroneManager's drone
 * to its Xrd and the Xrd's StorageStatus, and formats the percentage with FormatUtil. As a side
 * effect it also writes that status into a details object. getView hands that same details
 * instance to a weakly held StorageDisplayView, so the view sees storage data only as fresh as the
 * last getContent call. Drone and Xrd events are ignored.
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
import com.evvevan.app.model.status.StorageStatus;
import com.evvevan.app.util.FormatUtil;
import com.evvevan.app.view.missionmenu.missioncontrol.missionviews.StorageDisplayView;

import java.lang.ref.WeakReference;

public class StorageMissionControlItem extends MissionControlItem {
    /**
     * The same instance is passed to every view this item creates.
     */
    StorageDisplayView.StorageDisplayDetails details = new StorageDisplayView.StorageDisplayDetails();
    Handler mainHandler;
    WeakReference<StorageDisplayView> view;

    public StorageMissionControlItem() {
    }

    @Override
    public String getTitle() {
        return "Storage";
    }


    @Override
    public String getContent(Context context) {
        UserDrone drone = DroneManager.getDrone();
        // Any missing link yields "-%" and leaves details unchanged: no drone, not connected, no
        // Xrd, no status, or no total_storage.
        if (drone != null && drone.isConnected()) {
            final Xrd xrd = drone.getXrd();
            if (xrd != null) {
                StorageStatus storage = xrd.getStorageStatus();
                if (storage != null && storage.total_storage != null) {
                    details.setMemory(storage);
                    // Updating details here is the only path by which the display view's storage
                    // data changes.
                    return FormatUtil.getStoragePercent(storage);
                }
            }
        }
        return "-%";
    }

    @Override
    public boolean hasImage() {
        return true;
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_sd_storage_24dp;
    }

    @Override
    public View getView(Context context) {
        // Recreated on every getView call and bound to the given context's main looper.
        mainHandler = new Handler(context.getMainLooper());
        StorageDisplayView current = view == null ? null : view.get();
        if (current == null) {
            current = new StorageDisplayView(context);
            view = new WeakReference<StorageDisplayView>(current);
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
