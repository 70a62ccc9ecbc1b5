package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message ATTITUDE (id 30) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 28 bytes, CRC extra 39. The app reads none of its fields: decode consumes the payload.
 */
public class msg_attitude extends MAVLinkMessage {

    public msg_attitude(int sysId, int componentId) {
        super(sysId, componentId, 30, 28, 39);
    }
}
