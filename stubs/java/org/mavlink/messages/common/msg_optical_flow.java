package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message OPTICAL_FLOW (id 100) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 26 bytes, CRC extra 175. The app reads none of its fields: decode consumes the payload.
 */
public class msg_optical_flow extends MAVLinkMessage {

    public msg_optical_flow(int sysId, int componentId) {
        super(sysId, componentId, 100, 26, 175);
    }
}
