package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message GPS_STATUS (id 25) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 101 bytes, CRC extra 23. The app reads none of its fields: decode consumes the payload.
 */
public class msg_gps_status extends MAVLinkMessage {

    public msg_gps_status(int sysId, int componentId) {
        super(sysId, componentId, 25, 101, 23);
    }
}
