package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message RC_CHANNELS_SCALED (id 34) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 22 bytes, CRC extra 237. The app reads none of its fields: decode consumes the payload.
 */
public class msg_rc_channels_scaled extends MAVLinkMessage {

    public msg_rc_channels_scaled(int sysId, int componentId) {
        super(sysId, componentId, 34, 22, 237);
    }
}
