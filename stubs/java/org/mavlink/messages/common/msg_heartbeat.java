package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message HEARTBEAT (id 0) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 9 bytes, CRC extra 50; fields the app never reads are skipped.
 */
public class msg_heartbeat extends MAVLinkMessage {
    public long custom_mode;
    public int type;
    public int autopilot;
    public int base_mode;
    public int system_status;
    public int mavlink_version;

    public msg_heartbeat(int sysId, int componentId) {
        super(sysId, componentId, 0, 9, 50);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        custom_mode = dis.readInt() & 0xFFFFFFFFL;
        type = dis.readUnsignedByte();
        autopilot = dis.readUnsignedByte();
        base_mode = dis.readUnsignedByte();
        system_status = dis.readUnsignedByte();
        mavlink_version = dis.readUnsignedByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeInt((int) custom_mode);
        dos.writeByte(type);
        dos.writeByte(autopilot);
        dos.writeByte(base_mode);
        dos.writeByte(system_status);
        dos.writeByte(mavlink_version);
    }
}
