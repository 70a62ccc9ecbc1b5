/*
 * Requests that system 1 switch to the given custom mode number; no component target is set.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_set_mode;

public class msgSetCustomMode extends msg_set_mode {

    public msgSetCustomMode(int custom_mode) {
        super(255, 190);

        target_system = 1;

        base_mode = 1; // MAV_MODE_FLAG_CUSTOM_MODE_ENABLED
        this.custom_mode = custom_mode;
    }

}
