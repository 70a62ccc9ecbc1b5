/*
 * Shows how many pictures the drone reports taking and lists the flight status history in a
 * FlightsDisplayView. A flight status stream is created and requested from the Xrd at most once
 * per connection. The requested flag is set on the first Xrd event and cleared when a connection
 * event reports the drone connected. getContent reads the latest status for its text. Once the
 * stream has been requested, it also refreshes the view with the stream's elements.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionitems;

import android.content.Context;
import android.view.View;

import com.evvevan.app.mavlink.extension.ExtensionMessageType;
import com.evvevan.app.mavlink.extension.streaming.Stream;
import com.evvevan.app.mavlink.extension.streaming.StreamRequest;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.model.status.FlightStatus;
import com.evvevan.app.util.WireUtil;
import com.evvevan.app.view.missionmenu.missioncontrol.missionviews.FlightsDisplayView;

public class PhotosMissionControlItem extends MissionControlItem {

    private FlightsDisplayView displayView;
    /**
     * Guards the stream request; true from the first Xrd event until the next connection event
     * with a connected drone.
     */
    private boolean requested = false;

    @Override
    public String getTitle() {
        return "Photos";
    }

    @Override
    public String getContent(Context context) {
        UserDrone drone = DroneManager.getDrone();
        if(drone != null && drone.isConnected()) {
            Xrd xrd = drone.getXrd();
            if(xrd != null) {
                FlightStatus status = xrd.getFlightStatus();
                // A status without a pictures count falls back to
                // FlightStatus.DEFAULT_PICTURES_TAKEN; when there is no status at all, "-" is
                // shown.
                String content = status != null
                        ? String.valueOf(WireUtil.getValueOrDefault(status.pictures_taken,
                        FlightStatus.DEFAULT_PICTURES_TAKEN))
                        : "-";
                Stream<FlightStatus> stream = xrd.getStream(ExtensionMessageType.FLIGHT_STATUS);
                // The view is refreshed only as a side effect of getContent, and only after the
                // stream has been requested.
                if(stream != null && displayView != null && requested) {
                    displayView.update(stream.elements());
                }
                return content;
            }
        }

        return "-";
    }

    @Override
    public boolean hasImage() {
        return false;
    }

    @Override
    public int getImageResource() {
        return 0;
    }

    @Override
    public View getView(Context context) {
        if (displayView == null) {
            displayView = new FlightsDisplayView(context);
        }
        return displayView;
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        // Clearing the flag on reconnect makes the next Xrd event create and request the stream
        // again.
        if(drone != null && event == DroneEventBus.Event.CONNECTION) {
            if(drone.isConnected()) {
                requested = false;
            }
        }
    }

    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {
        // Precondition: xrd is non-null, since it is dereferenced without a check.
        if(!requested) {
            xrd.createStream(ExtensionMessageType.FLIGHT_STATUS);
            xrd.requestStream(new StreamRequest.Builder()
                    .type(ExtensionMessageType.FLIGHT_STATUS.getID())
                    .build());
            requested = true;
        }
    }
}
