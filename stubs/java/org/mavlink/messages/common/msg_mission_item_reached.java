package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message MISSION_ITEM_REACHED (id 46) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 2 bytes, CRC extra 11. The app reads none of its fields: decode consumes the payload.
 */
public class msg_mission_item_reached extends MAVLinkMessage {

    public msg_mission_item_reached(int sysId, int componentId) {
        super(sysId, componentId, 46, 2, 11);
    }
}
