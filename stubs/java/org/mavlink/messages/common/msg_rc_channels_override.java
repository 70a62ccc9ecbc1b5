/*
 * Decodes and encodes the RC_CHANNELS_OVERRIDE payload as eight unsigned 16-bit channel values (16
 * bytes) followed by two unsigned target bytes (2), totalling the 18 bytes passed to the
 * constructor.
 */
package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message RC_CHANNELS_OVERRIDE (id 70) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 18 bytes, CRC extra 124; fields the app never reads are skipped.
 */
public class msg_rc_channels_override extends MAVLinkMessage {
    public int chan1_raw;
    public int chan2_raw;
    public int chan3_raw;
    public int chan4_raw;
    public int chan5_raw;
    public int chan6_raw;
    public int chan7_raw;
    public int chan8_raw;
    public int target_system;
    public int target_component;

    public msg_rc_channels_override(int sysId, int componentId) {
        super(sysId, componentId, 70, 18, 124);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        chan1_raw = dis.readUnsignedShort();
        chan2_raw = dis.readUnsignedShort();
        chan3_raw = dis.readUnsignedShort();
        chan4_raw = dis.readUnsignedShort();
        chan5_raw = dis.readUnsignedShort();
        chan6_raw = dis.readUnsignedShort();
        chan7_raw = dis.readUnsignedShort();
        chan8_raw = dis.readUnsignedShort();
        target_system = dis.readUnsignedByte();
        target_component = dis.readUnsignedByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.writeShort(chan1_raw);
        dos.writeShort(chan2_raw);
        dos.writeShort(chan3_raw);
        dos.writeShort(chan4_raw);
        dos.writeShort(chan5_raw);
        dos.writeShort(chan6_raw);
        dos.writeShort(chan7_raw);
        dos.writeShort(chan8_raw);
        dos.writeByte(target_system);
        dos.writeByte(target_component);
    }
}
