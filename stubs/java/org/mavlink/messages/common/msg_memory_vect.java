package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message MEMORY_VECT (id 249) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 36 bytes, CRC extra 204. The app reads none of its fields: decode consumes the payload.
 */
public class msg_memory_vect extends MAVLinkMessage {

    public msg_memory_vect(int sysId, int componentId) {
        super(sysId, componentId, 249, 36, 204);
    }
}
