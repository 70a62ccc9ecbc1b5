package org.mavlink.messages.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message PARAM_SET (id 23) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 23 bytes, CRC extra 168; fields the app never reads are skipped.
 * Text fields are NUL-padded ASCII, cut at the first NUL when decoded.
 */
public class msg_param_set extends MAVLinkMessage {
    public float param_value;
    public int target_system;
    public int target_component;
    private String param_id = "";
    public int param_type;

    public msg_param_set(int sysId, int componentId) {
        super(sysId, componentId, 23, 23, 168);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        param_value = dis.readFloat();
        target_system = dis.readUnsignedByte();
        target_component = dis.readUnsignedByte();
        byte[] param_id_bytes = new byte[16];
        dis.readFully(param_id_bytes);
        param_id = new String(param_id_bytes, StandardCharsets.US_ASCII).split("\0", 2)[0];
        param_type = dis.readUnsignedByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeFloat(param_value);
        dos.writeByte(target_system);
        dos.writeByte(target_component);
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
