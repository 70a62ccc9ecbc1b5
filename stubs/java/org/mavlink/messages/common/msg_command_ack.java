package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message COMMAND_ACK (id 77) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 3 bytes, CRC extra 143; fields the app never reads are skipped.
 */
public class msg_command_ack extends MAVLinkMessage {
    public int command;
    public int result;

    public msg_command_ack(int sysId, int componentId) {
        super(sysId, componentId, 77, 3, 143);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        command = dis.readUnsignedShort();
        result = dis.readUnsignedByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeShort(command);
        dos.writeByte(result);
    }
}
