package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message GLOBAL_POSITION_INT (id 33) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 28 bytes, CRC extra 104; fields the app never reads are skipped.
 */
public class msg_global_position_int extends MAVLinkMessage {
    public int lat;
    public int lon;
    public int alt;
    public int relative_alt;
    public int hdg;

    public msg_global_position_int(int sysId, int componentId) {
        super(sysId, componentId, 33, 28, 104);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        dis.readFully(new byte[4]); // time_boot_ms
        lat = dis.readInt();
        lon = dis.readInt();
        alt = dis.readInt();
        relative_alt = dis.readInt();
        dis.readFully(new byte[6]); // vx, vy, vz
        hdg = dis.readUnsignedShort();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.write(new byte[4]);
        dos.writeInt(lat);
        dos.writeInt(lon);
        dos.writeInt(alt);
        dos.writeInt(relative_alt);
        dos.write(new byte[6]);
        dos.writeShort(hdg);
    }
}
