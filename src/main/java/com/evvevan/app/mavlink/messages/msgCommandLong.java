/*
 * Wraps a mission Command in a COMMAND_LONG for system 1, component 1, copying its command id and
 * seven parameters.
 */
package com.evvevan.app.mavlink.messages;

import com.evvevan.app.model.mission.Command;

import org.mavlink.messages.common.msg_command_long;

public class msgCommandLong extends msg_command_long {
    public msgCommandLong(Command cmd) {
        super(255, 190);

        target_system = 1;
        target_component = 1; // TODO: Look into MAV_COMP_ID_ALL

        // Values pass through unchanged, so the Command must already hold the final id and units.
        command = cmd.command;
        param1 = cmd.param1;
        param2 = cmd.param2;
        param3 = cmd.param3;
        param4 = cmd.param4;
        param5 = cmd.param5;
        param6 = cmd.param6;
        param7 = cmd.param7;
    }
}
