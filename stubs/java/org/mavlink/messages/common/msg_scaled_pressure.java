package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message SCALED_PRESSURE (id 29) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 14 bytes, CRC extra 115. The app reads none of its fields: decode consumes the payload.
 */
public class msg_scaled_pressure extends MAVLinkMessage {

    public msg_scaled_pressure(int sysId, int componentId) {
        super(sysId, componentId, 29, 14, 115);
    }
}
