package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message GPS_RAW_INT (id 24) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 30 bytes, CRC extra 24; fields the app never reads are skipped.
 */
public class msg_gps_raw_int extends MAVLinkMessage {
    public int lat;
    public int lon;
    public int alt;
    public int vel;
    public int fix_type;
    public int satellites_visible;

    public msg_gps_raw_int(int sysId, int componentId) {
        super(sysId, componentId, 24, 30, 24);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        dis.readFully(new byte[8]); // time_usec
        lat = dis.readInt();
        lon = dis.readInt();
        alt = dis.readInt();
        dis.readFully(new byte[4]); // eph, epv
        vel = dis.readUnsignedShort();
        dis.readFully(new byte[2]); // cog
        fix_type = dis.readUnsignedByte();
        satellites_visible = dis.readUnsignedByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.write(new byte[8]);
        dos.writeInt(lat);
        dos.writeInt(lon);
        dos.writeInt(alt);
        dos.write(new byte[4]);
        dos.writeShort(vel);
        dos.write(new byte[2]);
        dos.writeByte(fix_type);
        dos.writeByte(satellites_visible);
    }
}
