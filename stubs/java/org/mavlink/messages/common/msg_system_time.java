package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message SYSTEM_TIME (id 2) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 12 bytes, CRC extra 137. The app reads none of its fields: decode consumes the payload.
 */
public class msg_system_time extends MAVLinkMessage {

    public msg_system_time(int sysId, int componentId) {
        super(sysId, componentId, 2, 12, 137);
    }
}
