package org.mavlink.messages.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message STATUSTEXT (id 253) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 51 bytes, CRC extra 83; fields the app never reads are skipped.
 * Text fields are NUL-padded ASCII, cut at the first NUL when decoded.
 */
public class msg_statustext extends MAVLinkMessage {
    public String text = "";

    public msg_statustext(int sysId, int componentId) {
        super(sysId, componentId, 253, 51, 83);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        dis.readFully(new byte[1]); // severity
        byte[] text_bytes = new byte[50];
        dis.readFully(text_bytes);
        text = new String(text_bytes, StandardCharsets.US_ASCII).split("\0", 2)[0];
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.write(new byte[1]);
        dos.write(Arrays.copyOf(text.getBytes(StandardCharsets.US_ASCII), 50));
    }
}
