package org.mavlink.messages.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message PARAM_REQUEST_READ (id 20) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 20 bytes, CRC extra 214; fields the app never reads are skipped.
 * Text fields are NUL-padded ASCII, cut at the first NUL when decoded.
 */
public class msg_param_request_read extends MAVLinkMessage {
    public int param_index;
    public int target_system;
    public int target_component;
    private String param_id = "";

    public msg_param_request_read(int sysId, int componentId) {
        super(sysId, componentId, 20, 20, 214);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        param_index = dis.readShort();
        target_system = dis.readUnsignedByte();
        target_component = dis.readUnsignedByte();
        byte[] param_id_bytes = new byte[16];
        dis.readFully(param_id_bytes);
        param_id = new String(param_id_bytes, StandardCharsets.US_ASCII).split("\0", 2)[0];
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeShort(param_index);
        dos.writeByte(target_system);
        dos.writeByte(target_component);
        dos.write(Arrays.copyOf(param_id.getBytes(StandardCharsets.US_ASCII), 16));
    }

    public String getParam_id() {
        return param_id;
    }

    public void setParam_id(String param_id) {
        this.param_id = param_id;
    }
}
