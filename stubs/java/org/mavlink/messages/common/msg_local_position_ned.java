package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message LOCAL_POSITION_NED (id 32) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 28 bytes, CRC extra 185. The app reads none of its fields: decode consumes the payload.
 */
public class msg_local_position_ned extends MAVLinkMessage {

    public msg_local_position_ned(int sysId, int componentId) {
        super(sysId, componentId, 32, 28, 185);
    }
}
