package org.mavlink.messages.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message DEBUG_VECT (id 250) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 30 bytes, CRC extra 49; fields the app never reads are skipped.
 * Text fields are NUL-padded ASCII, cut at the first NUL when decoded.
 */
public class msg_debug_vect extends MAVLinkMessage {
    public float x;
    public float y;
    public float z;
    private String name = "";

    public msg_debug_vect(int sysId, int componentId) {
        super(sysId, componentId, 250, 30, 49);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        dis.readFully(new byte[8]); // time_usec
        x = dis.readFloat();
        y = dis.readFloat();
        z = dis.readFloat();
        byte[] name_bytes = new byte[10];
        dis.readFully(name_bytes);
        name = new String(name_bytes, StandardCharsets.US_ASCII).split("\0", 2)[0];
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.write(new byte[8]);
        dos.writeFloat(x);
        dos.writeFloat(y);
        dos.writeFloat(z);
        dos.write(Arrays.copyOf(name.getBytes(StandardCharsets.US_ASCII), 10));
    }

    public String getName() {
        return name;
    }
}
