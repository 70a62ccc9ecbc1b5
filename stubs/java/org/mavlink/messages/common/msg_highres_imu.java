package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message HIGHRES_IMU (id 105) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 62 bytes, CRC extra 93. The app reads none of its fields: decode consumes the payload.
 */
public class msg_highres_imu extends MAVLinkMessage {

    public msg_highres_imu(int sysId, int componentId) {
        super(sysId, componentId, 105, 62, 93);
    }
}
