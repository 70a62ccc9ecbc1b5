/*
 * Builds a COMMAND_LONG that asks system 1 to arm; only param1 differs from the disarm message.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_command_long;

public class msgCommandArm extends msg_command_long {

    public msgCommandArm() {
        super(255, 190);

        target_system = 1;
        target_component = 250; // MAV_COMP_ID_SYSTEM_CONTROL

        command = 400; // MAV_CMD_COMPONENT_ARM_DISARM
        param1 = 1.0f; // Arm
    }
}
