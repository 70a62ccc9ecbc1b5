/*
 * Converts one MissionCommand into a MISSION_ITEM for system 1, component 1 at the given sequence
 * index, with frame, command id, flags and parameters all taken from the command.
 */
package com.evvevan.app.mavlink.messages;

import com.evvevan.app.model.mission.MissionCommand;

import org.mavlink.messages.common.msg_mission_item;

public class msgMissionItem extends msg_mission_item {

    public msgMissionItem(int seq, MissionCommand command) {
        super(255, 190);

        target_system = 1;
        target_component = 1;

        this.seq = seq;
        this.frame = command.getFrameId();
        this.command = command.command;
        // Boolean flags become 1 or 0.
        this.current = command.isCurrent() ? 1 : 0;
        this.autocontinue = command.autoContinue() ? 1 : 0;

        this.param1 = command.getParam(1);
        this.param2 = command.getParam(2);
        this.param3 = command.getParam(3);
        this.param4 = command.getParam(4);
        // Parameters 5 to 7 fill x, y and z, which this message has in place of param5 to param7.
        this.x = command.getParam(5);
        this.y = command.getParam(6);
        this.z = command.getParam(7);
    }


}
