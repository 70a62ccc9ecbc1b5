package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message SET_QUAD_MOTORS_SETPOINT (id 60) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 9 bytes, CRC extra 30. The app reads none of its fields: decode consumes the payload.
 */
public class msg_set_quad_motors_setpoint extends MAVLinkMessage {

    public msg_set_quad_motors_setpoint(int sysId, int componentId) {
        super(sysId, componentId, 60, 9, 30);
    }
}
