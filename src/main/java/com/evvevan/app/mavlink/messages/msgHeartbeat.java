/*
 * Outgoing heartbeat in which only type, autopilot and mavlink_version are assigned here.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_heartbeat;

public class msgHeartbeat extends msg_heartbeat {

    public msgHeartbeat() {
        super(255, 190);

        type = 6; // MAV_TYPE_GCS
        autopilot = 8; // MAV_AUTOPILOT_INVALID
        mavlink_version = 3;
    }

}
