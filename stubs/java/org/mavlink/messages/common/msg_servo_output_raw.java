package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message SERVO_OUTPUT_RAW (id 36) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 21 bytes, CRC extra 222. The app reads none of its fields: decode consumes the payload.
 */
public class msg_servo_output_raw extends MAVLinkMessage {

    public msg_servo_output_raw(int sysId, int componentId) {
        super(sysId, componentId, 36, 21, 222);
    }
}
