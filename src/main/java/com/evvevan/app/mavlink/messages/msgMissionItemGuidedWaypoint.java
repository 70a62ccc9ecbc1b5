/*
 * Builds a single waypoint item at sequence 0 from a position, sending its latitude, longitude and
 * altitude as x, y and z.
 */
package com.evvevan.app.mavlink.messages;

import com.evvevan.app.util.map.ILatLng;

import org.mavlink.messages.common.msg_mission_item;

public class msgMissionItemGuidedWaypoint extends msg_mission_item {

    public msgMissionItemGuidedWaypoint(ILatLng position) {
        super(255, 190);

        target_system = 1;
        target_component = 1;

        seq = 0;
        frame = 3; // MAV_FRAME_GLOBAL_RELATIVE_ALT
        command = 16; // MAV_CMD_NAV_WAYPOINT
        current = 2;
        autocontinue = 1;
        // Double coordinates are narrowed to float, which keeps roughly seven significant digits.
        x = (float) position.getLatitude();
        y = (float) position.getLongitude();
        z = (float) position.getAltitude();
    }
}
