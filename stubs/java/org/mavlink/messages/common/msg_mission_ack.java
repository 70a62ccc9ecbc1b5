package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message MISSION_ACK (id 47) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 3 bytes, CRC extra 153; fields the app never reads are skipped.
 */
public class msg_mission_ack extends MAVLinkMessage {
    public int target_system;
    public int target_component;
    public int type;

    public msg_mission_ack(int sysId, int componentId) {
        super(sysId, componentId, 47, 3, 153);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        target_system = dis.readUnsignedByte();
        target_component = dis.readUnsignedByte();
        type = dis.readUnsignedByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeByte(target_system);
        dos.writeByte(target_component);
        dos.writeByte(type);
    }
}
