package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message MISSION_REQUEST_LIST (id 43) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 2 bytes, CRC extra 132; fields the app never reads are skipped.
 */
public class msg_mission_request_list extends MAVLinkMessage {
    public int target_system;
    public int target_component;

    public msg_mission_request_list(int sysId, int componentId) {
        super(sysId, componentId, 43, 2, 132);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        target_system = dis.readUnsignedByte();
        target_component = dis.readUnsignedByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeByte(target_system);
        dos.writeByte(target_component);
    }
}
