package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message MANUAL_CONTROL (id 69) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 11 bytes, CRC extra 243. The app reads none of its fields: decode consumes the payload.
 */
public class msg_manual_control extends MAVLinkMessage {

    public msg_manual_control(int sysId, int componentId) {
        super(sysId, componentId, 69, 11, 243);
    }
}
