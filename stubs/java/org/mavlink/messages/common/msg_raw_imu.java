package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message RAW_IMU (id 27) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 26 bytes, CRC extra 144. The app reads none of its fields: decode consumes the payload.
 */
public class msg_raw_imu extends MAVLinkMessage {

    public msg_raw_imu(int sysId, int componentId) {
        super(sysId, componentId, 27, 26, 144);
    }
}
