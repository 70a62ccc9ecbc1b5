package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message VICON_POSITION_ESTIMATE (id 104) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 32 bytes, CRC extra 56. The app reads none of its fields: decode consumes the payload.
 */
public class msg_vicon_position_estimate extends MAVLinkMessage {

    public msg_vicon_position_estimate(int sysId, int componentId) {
        super(sysId, componentId, 104, 32, 56);
    }
}
