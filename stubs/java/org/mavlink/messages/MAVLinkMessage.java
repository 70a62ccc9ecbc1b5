package org.mavlink.messages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.mavlink.MAVLinkCRC;
import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;

/**
 * Stand-in for org.mavlink.messages.MAVLinkMessage of the MAVLink Java library (mavlinkjava),
 * which no registry serves: the base of all messages, framing them as MAVLink v1
 * (0xFE, len, seq, sys, comp, id, payload, X.25 CRC with the message's CRC extra).
 */
public abstract class MAVLinkMessage {

    public int sysId;
    public int componentId;
    public int messageType;
    public int sequence;
    /** Payload length in bytes. */
    public int length;
    /** The CRC extra byte folded into the checksum of this message type. */
    protected int crcExtra;

    public MAVLinkMessage() {
    }

    protected MAVLinkMessage(int sysId, int componentId, int messageType, int length, int crcExtra) {
        this.sysId = sysId;
        this.componentId = componentId;
        this.messageType = messageType;
        this.length = length;
        this.crcExtra = crcExtra;
    }

    /** Reads exactly length payload bytes; messages whose fields are not kept just consume them. */
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        dis.readFully(new byte[length]);
    }

    /** Writes the payload fields in wire order; bytes not written stay zero. */
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
    }

    public byte[] encode() throws IOException {
        LittleEndianDataOutputStream dos = new LittleEndianDataOutputStream(new ByteArrayOutputStream());
        dos.writeByte(0xFE);
        dos.writeByte(length);
        dos.writeByte(sequence);
        dos.writeByte(sysId);
        dos.writeByte(componentId);
        dos.writeByte(messageType);
        encodePayload(dos);
        dos.flush();
        byte[] buf = Arrays.copyOf(dos.toByteArray(), length + 8);
        int crc = MAVLinkCRC.crc_calculate_encode(buf, length);
        crc = MAVLinkCRC.crc_accumulate((byte) crcExtra, crc);
        buf[length + 6] = (byte) crc;
        buf[length + 7] = (byte) (crc >> 8);
        return buf;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{sysId=" + sysId + ", componentId=" + componentId
                + ", sequence=" + sequence + ", length=" + length + "}";
    }
}
