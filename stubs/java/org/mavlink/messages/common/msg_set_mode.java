package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message SET_MODE (id 11) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 6 bytes, CRC extra 89; fields the app never reads are skipped.
 */
public class msg_set_mode extends MAVLinkMessage {
    public int custom_mode;
    public int target_system;
    public int base_mode;

    public msg_set_mode(int sysId, int componentId) {
        super(sysId, componentId, 11, 6, 89);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        custom_mode = dis.readInt();
        target_system = dis.readUnsignedByte();
        base_mode = dis.readUnsignedByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeInt(custom_mode);
        dos.writeByte(target_system);
        dos.writeByte(base_mode);
    }
}
