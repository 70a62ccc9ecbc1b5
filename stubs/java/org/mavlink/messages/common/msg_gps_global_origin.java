package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message GPS_GLOBAL_ORIGIN (id 49) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 12 bytes, CRC extra 39. The app reads none of its fields: decode consumes the payload.
 */
public class msg_gps_global_origin extends MAVLinkMessage {

    public msg_gps_global_origin(int sysId, int componentId) {
        super(sysId, componentId, 49, 12, 39);
    }
}
