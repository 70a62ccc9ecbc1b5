package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message LOCAL_POSITION_SETPOINT (id 51) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 17 bytes, CRC extra 223. The app reads none of its fields: decode consumes the payload.
 */
public class msg_local_position_setpoint extends MAVLinkMessage {

    public msg_local_position_setpoint(int sysId, int componentId) {
        super(sysId, componentId, 51, 17, 223);
    }
}
