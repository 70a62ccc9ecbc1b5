package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message PING (id 4) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 14 bytes, CRC extra 237. The app reads none of its fields: decode consumes the payload.
 */
public class msg_ping extends MAVLinkMessage {

    public msg_ping(int sysId, int componentId) {
        super(sysId, componentId, 4, 14, 237);
    }
}
