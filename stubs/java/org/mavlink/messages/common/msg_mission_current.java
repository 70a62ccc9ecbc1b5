package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message MISSION_CURRENT (id 42) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 2 bytes, CRC extra 28; fields the app never reads are skipped.
 */
public class msg_mission_current extends MAVLinkMessage {
    public int seq;

    public msg_mission_current(int sysId, int componentId) {
        super(sysId, componentId, 42, 2, 28);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        seq = dis.readUnsignedShort();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeShort(seq);
    }
}
