/*
 * Asks system 1, component 1 to send all its parameters; only the targets are set.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_param_request_list;

public class msgParameterRequestList extends msg_param_request_list {

    public msgParameterRequestList() {
        super(255, 190);

        target_system = 1;
        target_component = 1;

    }
}
