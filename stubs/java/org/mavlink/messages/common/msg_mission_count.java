package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message MISSION_COUNT (id 44) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 4 bytes, CRC extra 221; fields the app never reads are skipped.
 */
public class msg_mission_count extends MAVLinkMessage {
    public int count;
    public int target_system;
    public int target_component;

    public msg_mission_count(int sysId, int componentId) {
        super(sysId, componentId, 44, 4, 221);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        count = dis.readUnsignedShort();
        target_system = dis.readUnsignedByte();
        target_component = dis.readUnsignedByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeShort(count);
        dos.writeByte(target_system);
        dos.writeByte(target_component);
    }
}
