package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message SET_GLOBAL_POSITION_SETPOINT_INT (id 53) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 15 bytes, CRC extra 33. The app reads none of its fields: decode consumes the payload.
 */
public class msg_set_global_position_setpoint_int extends MAVLinkMessage {

    public msg_set_global_position_setpoint_int(int sysId, int componentId) {
        super(sysId, componentId, 53, 15, 33);
    }
}
