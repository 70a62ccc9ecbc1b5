package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message MISSION_REQUEST_PARTIAL_LIST (id 37) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 6 bytes, CRC extra 212. The app reads none of its fields: decode consumes the payload.
 */
public class msg_mission_request_partial_list extends MAVLinkMessage {

    public msg_mission_request_partial_list(int sysId, int componentId) {
        super(sysId, componentId, 37, 6, 212);
    }
}
