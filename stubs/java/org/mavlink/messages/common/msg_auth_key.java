package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message AUTH_KEY (id 7) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 32 bytes, CRC extra 119. The app reads none of its fields: decode consumes the payload.
 */
public class msg_auth_key extends MAVLinkMessage {

    public msg_auth_key(int sysId, int componentId) {
        super(sysId, componentId, 7, 32, 119);
    }
}
