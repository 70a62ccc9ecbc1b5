package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message CHANGE_OPERATOR_CONTROL (id 5) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 28 bytes, CRC extra 217. The app reads none of its fields: decode consumes the payload.
 */
public class msg_change_operator_control extends MAVLinkMessage {

    public msg_change_operator_control(int sysId, int componentId) {
        super(sysId, componentId, 5, 28, 217);
    }
}
