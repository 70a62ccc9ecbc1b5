/*
 * Asks system 1, component 1 for its mission list; only the target ids are set.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_mission_request_list;

public class msgMissionRequestList extends msg_mission_request_list {

    public msgMissionRequestList() {
        super(255, 190);

        target_system = 1;
        target_component = 1;
    }
}
