/*
 * Mission acknowledgement to system 1, component 1, accepting by default.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_mission_ack;

public class msgMissionAck extends msg_mission_ack {

    public msgMissionAck() {
        super(255, 190);

        target_system = 1;
        target_component = 1;

        type = 0; // MAV_MISSION_ACCEPTED
    }


    public msgMissionAck(int type) {
        // Reuses the default targets, then replaces the accepted type.
        this();
        this.type = type;
    }
}
