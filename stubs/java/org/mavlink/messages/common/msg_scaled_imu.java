package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message SCALED_IMU (id 26) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 22 bytes, CRC extra 170. The app reads none of its fields: decode consumes the payload.
 */
public class msg_scaled_imu extends MAVLinkMessage {

    public msg_scaled_imu(int sysId, int componentId) {
        super(sysId, componentId, 26, 22, 170);
    }
}
