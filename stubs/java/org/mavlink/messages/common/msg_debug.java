package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message DEBUG (id 254) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 9 bytes, CRC extra 46. The app reads none of its fields: decode consumes the payload.
 */
public class msg_debug extends MAVLinkMessage {

    public msg_debug(int sysId, int componentId) {
        super(sysId, componentId, 254, 9, 46);
    }
}
