package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message VFR_HUD (id 74) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 20 bytes, CRC extra 20; fields the app never reads are skipped.
 */
public class msg_vfr_hud extends MAVLinkMessage {
    public float airspeed;
    public float alt;
    public int heading;

    public msg_vfr_hud(int sysId, int componentId) {
        super(sysId, componentId, 74, 20, 20);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        airspeed = dis.readFloat();
        dis.readFully(new byte[4]); // groundspeed
        alt = dis.readFloat();
        dis.readFully(new byte[4]); // climb
        heading = dis.readShort();
        dis.readFully(new byte[2]); // throttle
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeFloat(airspeed);
        dos.write(new byte[4]);
        dos.writeFloat(alt);
        dos.write(new byte[4]);
        dos.writeShort(heading);
        dos.write(new byte[2]);
    }
}
