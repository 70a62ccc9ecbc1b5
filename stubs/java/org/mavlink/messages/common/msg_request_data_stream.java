package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message REQUEST_DATA_STREAM (id 66) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 6 bytes, CRC extra 148; fields the app never reads are skipped.
 */
public class msg_request_data_stream extends MAVLinkMessage {
    public int req_message_rate;
    public int target_system;
    public int target_component;
    public int req_stream_id;
    public int start_stop;

    public msg_request_data_stream(int sysId, int componentId) {
        super(sysId, componentId, 66, 6, 148);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        req_message_rate = dis.readUnsignedShort();
        target_system = dis.readUnsignedByte();
        target_component = dis.readUnsignedByte();
        req_stream_id = dis.readUnsignedByte();
        start_stop = dis.readUnsignedByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeShort(req_message_rate);
        dos.writeByte(target_system);
        dos.writeByte(target_component);
        dos.writeByte(req_stream_id);
        dos.writeByte(start_stop);
    }
}
