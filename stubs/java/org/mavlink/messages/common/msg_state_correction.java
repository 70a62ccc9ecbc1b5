package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message STATE_CORRECTION (id 64) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 36 bytes, CRC extra 130. The app reads none of its fields: decode consumes the payload.
 */
public class msg_state_correction extends MAVLinkMessage {

    public msg_state_correction(int sysId, int componentId) {
        super(sysId, componentId, 64, 36, 130);
    }
}
