/*
 * Sends system 1 a raw base_mode value, with custom_mode left unassigned here.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_set_mode;

public class msgSetMode extends msg_set_mode {


    public msgSetMode(int base_mode) {
        super(255, 190);

        target_system = 1;
        this.base_mode = base_mode;
    }
}
