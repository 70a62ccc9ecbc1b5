package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message LOCAL_POSITION_NED_SYSTEM_GLOBAL_OFFSET (id 89) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 28 bytes, CRC extra 231. The app reads none of its fields: decode consumes the payload.
 */
public class msg_local_position_ned_system_global_offset extends MAVLinkMessage {

    public msg_local_position_ned_system_global_offset(int sysId, int componentId) {
        super(sysId, componentId, 89, 28, 231);
    }
}
