package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_command_long;

public class msgCommandStartLand extends msg_command_long {

    /**
     * With no target known, both coordinates are sent as 0.
     */
    public msgCommandStartLand() {
        this(0, 0);
    }

    /**
     * Only param5 and param6 carry data. The other params keep their initial values.
     */
    public msgCommandStartLand(float latitude, float longitude) {
        super(255, 190);

        target_system = 1;
        target_component = 250; // MAV_COMP_ID_SYSTEM_CONTROL


        command = 189; // MAV_CMD_DO_LAND_START

        param5 = latitude; // Landing target latitude (if known)
        param6 = longitude; // Landing target longitude (if known)
    }
}
