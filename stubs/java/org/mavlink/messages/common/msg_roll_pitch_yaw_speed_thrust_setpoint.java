package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message ROLL_PITCH_YAW_SPEED_THRUST_SETPOINT (id 59) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 20 bytes, CRC extra 238. The app reads none of its fields: decode consumes the payload.
 */
public class msg_roll_pitch_yaw_speed_thrust_setpoint extends MAVLinkMessage {

    public msg_roll_pitch_yaw_speed_thrust_setpoint(int sysId, int componentId) {
        super(sysId, componentId, 59, 20, 238);
    }
}
