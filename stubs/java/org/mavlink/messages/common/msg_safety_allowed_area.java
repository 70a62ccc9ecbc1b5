package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message SAFETY_ALLOWED_AREA (id 55) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 25 bytes, CRC extra 3. The app reads none of its fields: decode consumes the payload.
 */
public class msg_safety_allowed_area extends MAVLinkMessage {

    public msg_safety_allowed_area(int sysId, int componentId) {
        super(sysId, componentId, 55, 25, 3);
    }
}
