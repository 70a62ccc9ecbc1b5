/*
 * Asks system 1, component 1 to erase its stored mission; no other fields are set.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_mission_clear_all;

public class msgMissionClearAll extends msg_mission_clear_all {

    public msgMissionClearAll() {
        super(255, 190);

        target_system = 1;
        target_component = 1;
    }
}
