package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message VISION_SPEED_ESTIMATE (id 103) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 20 bytes, CRC extra 208. The app reads none of its fields: decode consumes the payload.
 */
public class msg_vision_speed_estimate extends MAVLinkMessage {

    public msg_vision_speed_estimate(int sysId, int componentId) {
        super(sysId, componentId, 103, 20, 208);
    }
}
