package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message NAV_CONTROLLER_OUTPUT (id 62) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 26 bytes, CRC extra 183. The app reads none of its fields: decode consumes the payload.
 */
public class msg_nav_controller_output extends MAVLinkMessage {

    public msg_nav_controller_output(int sysId, int componentId) {
        super(sysId, componentId, 62, 26, 183);
    }
}
