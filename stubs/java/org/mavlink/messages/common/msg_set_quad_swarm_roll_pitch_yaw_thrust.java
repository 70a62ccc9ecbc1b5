package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message SET_QUAD_SWARM_ROLL_PITCH_YAW_THRUST (id 61) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 34 bytes, CRC extra 240. The app reads none of its fields: decode consumes the payload.
 */
public class msg_set_quad_swarm_roll_pitch_yaw_thrust extends MAVLinkMessage {

    public msg_set_quad_swarm_roll_pitch_yaw_thrust(int sysId, int componentId) {
        super(sysId, componentId, 61, 34, 240);
    }
}
