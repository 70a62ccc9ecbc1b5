/*
 * Asks system 1, component 1 to make the mission item at index seq the current one.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_mission_set_current;

public class msgMissionSetCurrent extends msg_mission_set_current {

    public msgMissionSetCurrent(int seq) {
        super(255, 190);

        target_system = 1;
        target_component = 1;

        this.seq = seq;
    }
}
