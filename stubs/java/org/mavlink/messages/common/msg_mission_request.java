package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message MISSION_REQUEST (id 40) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 4 bytes, CRC extra 230; fields the app never reads are skipped.
 */
public class msg_mission_request extends MAVLinkMessage {
    public int seq;
    public int target_system;
    public int target_component;

    public msg_mission_request(int sysId, int componentId) {
        super(sysId, componentId, 40, 4, 230);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        seq = dis.readUnsignedShort();
        target_system = dis.readUnsignedByte();
        target_component = dis.readUnsignedByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeShort(seq);
        dos.writeByte(target_system);
        dos.writeByte(target_component);
    }
}
