/*
 * Sets a parameter on system 1, component 1 by name and value. Only the three-argument form sets
 * the type, and the empty form leaves the name and value for the caller to fill.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_param_set;

public class msgParameterSet extends msg_param_set {

    public msgParameterSet() {
        super(255, 190);

        target_system = 1;
        target_component = 1;
    }


    public msgParameterSet(String param, float value) {
        super(255, 190);

        target_system = 1;
        target_component = 1;

        setParam_id(param);
        param_value = value;
    }


    public msgParameterSet(String param, float value, int type) {
        super(255, 190);

        target_system = 1;
        target_component = 1;

        setParam_id(param);
        param_value = value;
        param_type = type;
    }
}
