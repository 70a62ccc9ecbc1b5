package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message SET_ROLL_PITCH_YAW_SPEED_THRUST (id 57) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 18 bytes, CRC extra 24. The app reads none of its fields: decode consumes the payload.
 */
public class msg_set_roll_pitch_yaw_speed_thrust extends MAVLinkMessage {

    public msg_set_roll_pitch_yaw_speed_thrust(int sysId, int componentId) {
        super(sysId, componentId, 57, 18, 24);
    }
}
