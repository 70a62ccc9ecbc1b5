package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message HIL_RC_INPUTS_RAW (id 92) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 33 bytes, CRC extra 54. The app reads none of its fields: decode consumes the payload.
 */
public class msg_hil_rc_inputs_raw extends MAVLinkMessage {

    public msg_hil_rc_inputs_raw(int sysId, int componentId) {
        super(sysId, componentId, 92, 33, 54);
    }
}
