package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message HIL_CONTROLS (id 91) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 42 bytes, CRC extra 63. The app reads none of its fields: decode consumes the payload.
 */
public class msg_hil_controls extends MAVLinkMessage {

    public msg_hil_controls(int sysId, int componentId) {
        super(sysId, componentId, 91, 42, 63);
    }
}
