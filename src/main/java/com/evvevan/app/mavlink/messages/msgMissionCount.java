/*
 * Tells system 1, component 1 the number of mission items, copied from the argument unchecked.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_mission_count;

public class msgMissionCount extends msg_mission_count {

    public msgMissionCount(int count) {
        super(255, 190);

        target_system = 1;
        target_component = 1;

        this.count = count;
    }

}
