package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message SET_GPS_GLOBAL_ORIGIN (id 48) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 13 bytes, CRC extra 41. The app reads none of its fields: decode consumes the payload.
 */
public class msg_set_gps_global_origin extends MAVLinkMessage {

    public msg_set_gps_global_origin(int sysId, int componentId) {
        super(sysId, componentId, 48, 13, 41);
    }
}
