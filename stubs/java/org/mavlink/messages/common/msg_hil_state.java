package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message HIL_STATE (id 90) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 56 bytes, CRC extra 183. The app reads none of its fields: decode consumes the payload.
 */
public class msg_hil_state extends MAVLinkMessage {

    public msg_hil_state(int sysId, int componentId) {
        super(sysId, componentId, 90, 56, 183);
    }
}
