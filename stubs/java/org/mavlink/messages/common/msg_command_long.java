/*
 * Holds a COMMAND_LONG payload in v1 wire order, largest fields first: seven floats (28 bytes),
 * then the 2-byte command and three single bytes, 28 + 2 + 3 = 33, the length passed to super.
 */
package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message COMMAND_LONG (id 76) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 33 bytes, CRC extra 152; fields the app never reads are skipped.
 */
public class msg_command_long extends MAVLinkMessage {
    public float param1;
    public float param2;
    public float param3;
    public float param4;
    public float param5;
    public float param6;
    public float param7;
    public int command;
    public int target_system;
    public int target_component;
    public int confirmation;

    public msg_command_long(int sysId, int componentId) {
        super(sysId, componentId, 76, 33, 152);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        param1 = dis.readFloat();
        param2 = dis.readFloat();
        param3 = dis.readFloat();
        param4 = dis.readFloat();
        param5 = dis.readFloat();
        param6 = dis.readFloat();
        param7 = dis.readFloat();
        command = dis.readUnsignedShort();
        target_system = dis.readUnsignedByte();
        target_component = dis.readUnsignedByte();
        confirmation = dis.readUnsignedByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeFloat(param1);
        dos.writeFloat(param2);
        dos.writeFloat(param3);
        dos.writeFloat(param4);
        dos.writeFloat(param5);
        dos.writeFloat(param6);
        dos.writeFloat(param7);
        dos.writeShort(command);
        dos.writeByte(target_system);
        dos.writeByte(target_component);
        dos.writeByte(confirmation);
    }
}
