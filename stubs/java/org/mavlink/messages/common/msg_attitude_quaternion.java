package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message ATTITUDE_QUATERNION (id 31) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 32 bytes, CRC extra 246. The app reads none of its fields: decode consumes the payload.
 */
public class msg_attitude_quaternion extends MAVLinkMessage {

    public msg_attitude_quaternion(int sysId, int componentId) {
        super(sysId, componentId, 31, 32, 246);
    }
}
