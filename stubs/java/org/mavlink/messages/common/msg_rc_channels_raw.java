package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message RC_CHANNELS_RAW (id 35) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 22 bytes, CRC extra 244. The app reads none of its fields: decode consumes the payload.
 */
public class msg_rc_channels_raw extends MAVLinkMessage {

    public msg_rc_channels_raw(int sysId, int componentId) {
        super(sysId, componentId, 35, 22, 244);
    }
}
