package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message NAMED_VALUE_FLOAT (id 251) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 18 bytes, CRC extra 170. The app reads none of its fields: decode consumes the payload.
 */
public class msg_named_value_float extends MAVLinkMessage {

    public msg_named_value_float(int sysId, int componentId) {
        super(sysId, componentId, 251, 18, 170);
    }
}
