package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message CHANGE_OPERATOR_CONTROL_ACK (id 6) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 3 bytes, CRC extra 104. The app reads none of its fields: decode consumes the payload.
 */
public class msg_change_operator_control_ack extends MAVLinkMessage {

    public msg_change_operator_control_ack(int sysId, int componentId) {
        super(sysId, componentId, 6, 3, 104);
    }
}
