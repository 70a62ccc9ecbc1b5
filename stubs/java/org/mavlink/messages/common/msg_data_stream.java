package org.mavlink.messages.common;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message DATA_STREAM (id 67) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 4 bytes, CRC extra 21. The app reads none of its fields: decode consumes the payload.
 */
public class msg_data_stream extends MAVLinkMessage {

    public msg_data_stream(int sysId, int componentId) {
        super(sysId, componentId, 67, 4, 21);
    }
}
