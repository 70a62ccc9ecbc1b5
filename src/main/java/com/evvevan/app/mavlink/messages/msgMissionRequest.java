/*
 * Requests the mission item at index seq from system 1, component 1.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_mission_request;

public class msgMissionRequest extends msg_mission_request {

    public msgMissionRequest(int seq) {
        super(255, 190);

        target_system = 1;
        target_component = 1;

        this.seq = seq;
    }
}
