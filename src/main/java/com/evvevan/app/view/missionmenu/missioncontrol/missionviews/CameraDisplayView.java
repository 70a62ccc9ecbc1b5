/*
 * Camera panel that shows a camera's name, connection state and battery level from a
 * CameraDisplayDetails. The constructor inflates the layout, binds the child views through
 * ButterKnife, and renders once with no details. setDetails posts new details to the main looper,
 * so both the assignment and the redraw run on the UI thread whichever thread calls it.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;
import com.evvevan.app.model.status.CameraStatus;
import com.evvevan.app.view.missionmenu.missioncontrol.missionitems.BatteryMissionControlItem;

public class CameraDisplayView extends LinearLayout {
    /**
     * Null until the first posted setDetails runs; null renders the "No Camera Connected" state.
     */
    CameraDisplayDetails details;

    Handler mainThread;

    @InjectView(R.id.tvCameraName)
    TextView tvCameraName;
    @InjectView(R.id.tvCameraState)
    TextView tvCameraState;
    @InjectView(R.id.tvBatteryPercent)
    TextView tvBatteryPercent;
    @InjectView(R.id.ivBatteryIcon)
    ImageView ivBatteryIcon;

    public CameraDisplayView(Context context) {
        super(context);
        mainThread = new Handler(context.getMainLooper());
        LayoutInflater.from(context).inflate(R.layout.view_mission_control_camera, this);
        ButterKnife.inject(this);
        updateViews();
    }

    public void setDetails(final CameraDisplayDetails cameraDetails) {
        // Both the field write and updateViews run inside the posted Runnable, so details is only
        // read and written on the main thread.
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                details = cameraDetails;
                updateViews();
            }
        });
    }

    private void updateViews() {
        // tvCameraState is not written in this branch, so it keeps its previous text.
        if (details == null) {
            tvCameraName.setText("No Camera Connected");
            tvBatteryPercent.setText("-%");
            ivBatteryIcon.setImageResource(R.drawable.ic_battery_90_24dp);
        } else if (details.hasCameraDetails) {
            tvCameraName.setText(details.cameraName);
            tvCameraState.setText(details.cameraState.toString());
            tvBatteryPercent.setVisibility(VISIBLE);
            ivBatteryIcon.setVisibility(VISIBLE);
            if (details.hasBattery) {
                // Scaled by 100 and truncated: 0.756 shows as "75%".
                tvBatteryPercent.setText((int) (details.batteryPercent * 100) + "%");
                ivBatteryIcon.setImageResource(BatteryMissionControlItem
                        .getBatteryResourceFromPercent(details.batteryPercent));
            } else {
                tvBatteryPercent.setText("-%");
                ivBatteryIcon.setImageResource(R.drawable.ic_battery_90_24dp);
            }
        } else {
            // Without camera details only the battery widgets are hidden; the name and state texts
            // keep their previous values.
            tvBatteryPercent.setVisibility(GONE);
            ivBatteryIcon.setVisibility(GONE);
        }
    }


    /**
     * Mutable holder shared by reference with the view; changes show only on the view's next
     * updateViews.
     */
    public static class CameraDisplayDetails {
        public boolean hasCameraDetails = false;
        private boolean hasBattery = false;

        private String cameraName;
        private CameraStatus.ConnectionState cameraState;
        private float batteryPercent;


        /**
         * Resets the flags only; the stored name, state and battery value remain.
         */
        public void clear(){
            hasCameraDetails = false;
            hasBattery = false;
        }

        public void clearCamera() {
            hasCameraDetails = false;
        }

        /**
         * Marks camera details present and leaves hasBattery untouched.
         */
        public void setCameraStatus(CameraStatus cameraStatus) {
            hasCameraDetails = true;
            cameraName = cameraStatus.camera_name;
            cameraState = cameraStatus.state;
        }

    }
}
