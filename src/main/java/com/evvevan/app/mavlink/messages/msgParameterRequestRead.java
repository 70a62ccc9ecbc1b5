/*
 * Requests one parameter from system 1, component 1, either by index or by name.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_param_request_read;

public class msgParameterRequestRead extends msg_param_request_read {

    public msgParameterRequestRead(int param) {
        super(255, 190);

        target_system = 1;
        target_component = 1;

        param_index = param;
    }


    public msgParameterRequestRead(String param) {
        super(255, 190);

        target_system = 1;
        target_component = 1;

        setParam_id(param);
        // An index of -1 makes the receiver look the parameter up by the name set above.
        param_index = -1;
    }
}
