package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message RAW_PRESSURE (id 28) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 16 bytes, CRC extra 67. The app reads none of its fields: decode consumes the payload.
 */
public class msg_raw_pressure extends MAVLinkMessage {

    public msg_raw_pressure(int sysId, int componentId) {
        super(sysId, componentId, 28, 16, 67);
    }
}
