package org.mavlink.messages.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message PARAM_VALUE (id 22) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 25 bytes, CRC extra 220; fields the app never reads are skipped.
 * Text fields are NUL-padded ASCII, cut at the first NUL when decoded.
 */
public class msg_param_value extends MAVLinkMessage {
    public float param_value;
    public int param_count;
    public int param_index;
    private String param_id = "";
    public int param_type;

    public msg_param_value(int sysId, int componentId) {
        super(sysId, componentId, 22, 25, 220);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        param_value = dis.readFloat();
        param_count = dis.readUnsignedShort();
        param_index = dis.readUnsignedShort();
        byte[] param_id_bytes = new byte[16];
        dis.readFully(param_id_bytes);
        param_id = new String(param_id_bytes, StandardCharsets.US_ASCII).split("\0", 2)[0];
        param_type = dis.readUnsignedByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeFloat(param_value);
        dos.writeShort(param_count);
        dos.writeShort(param_index);
        dos.write(Arrays.copyOf(param_id.getBytes(StandardCharsets.US_ASCII), 16));
        dos.writeByte(param_type);
    }

    public String getParam_id() {
        return param_id;
    }

    public void setParam_id(String param_id) {
        this.param_id = param_id;
    }
}
