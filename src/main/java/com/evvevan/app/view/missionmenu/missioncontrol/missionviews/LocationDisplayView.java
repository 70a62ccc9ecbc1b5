/*
 * Shows a drone's latitude and longitude as two text lines, refreshing on each drone event it
 * receives as a listener. The constructor inflates the layout and binds the text views.
 * updateViews then shows the stored position or placeholders, depending on hasPosition.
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
import com.evvevan.app.model.drone.UserDrone;

import java.text.DecimalFormat;

public class LocationDisplayView extends LinearLayout implements DroneEventBus.Listener {

    @InjectView(R.id.tvLatitude)
    TextView tvLatitude;

    @InjectView(R.id.tvLongitude)
    TextView tvLongitude;

    public LocationDisplayView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_location_display, this);
        // Binding must come before updateViews, which writes to both text views.
        ButterKnife.inject(this);
        updateViews();
    }

    double latitude;


    double longitude;

    boolean hasPosition;

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        // A null or disconnected drone clears hasPosition; the old coordinates stay stored but are
        // not shown.
        if (drone != null && drone.isConnected()) {
            latitude = drone.getLatitude();
            longitude =drone.getLongitude();
            hasPosition = true;
        }
        else {
            hasPosition = false;
        }
        updateViews();
    }

    private void updateViews() {
        if (hasPosition) {
            // Rounds to at most four decimals and derives the hemisphere letter from the sign:
            // -33.86789 shows as "33.8679° S". Zero counts as S or W, because only values above 0
            // show N or E.
            DecimalFormat df = new DecimalFormat("0.####");
            tvLatitude.setText(df.format(Math.abs(latitude)) + "° " + (latitude > 0 ? "N" : "S"));
            tvLongitude.setText(df.format(Math.abs(longitude)) + "° " + (longitude > 0 ? "E" : "W"));
        } else {
            tvLatitude.setText("-° N");
            tvLongitude.setText("-° E");
        }
    }


}
