/*
 * Decodes and encodes the MISSION_ITEM payload in one fixed order: seven 4-byte floats (28 bytes),
 * two unsigned shorts (4), then five unsigned bytes (5), giving the 37 bytes passed to the
 * constructor.
 */
package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message MISSION_ITEM (id 39) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 37 bytes, CRC extra 254; fields the app never reads are skipped.
 */
public class msg_mission_item extends MAVLinkMessage {
    public float param1;
    public float param2;
    public float param3;
    public float param4;
    public float x;
    public float y;
    public float z;
    public int seq;
    public int command;
    public int target_system;
    public int target_component;
    public int frame;
    public int current;
    public int autocontinue;

    public msg_mission_item(int sysId, int componentId) {
        super(sysId, componentId, 39, 37, 254);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        param1 = dis.readFloat();
        param2 = dis.readFloat();
        param3 = dis.readFloat();
        param4 = dis.readFloat();
        x = dis.readFloat();
        y = dis.readFloat();
        z = dis.readFloat();
        seq = dis.readUnsignedShort();
        command = dis.readUnsignedShort();
        target_system = dis.readUnsignedByte();
        target_component = dis.readUnsignedByte();
        frame = dis.readUnsignedByte();
        current = dis.readUnsignedByte();
        autocontinue = dis.readUnsignedByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeFloat(param1);
        dos.writeFloat(param2);
        dos.writeFloat(param3);
        dos.writeFloat(param4);
        dos.writeFloat(x);
        dos.writeFloat(y);
        dos.writeFloat(z);
        dos.writeShort(seq);
        dos.writeShort(command);
        dos.writeByte(target_system);
        dos.writeByte(target_component);
        dos.writeByte(frame);
        dos.writeByte(current);
        dos.writeByte(autocontinue);
    }
}
