/*
 * Builds, encodes and decodes a custom MAVLink message with ID 248. Its payload is a 5-byte header
 * followed by data bytes; the header is a little-endian 16-bit message type, then network, system
 * and component target bytes. The constructor fills in fixed target values and the four bytes of
 * TEST, and sets length to header plus data. encode wraps these fields into one framed packet with
 * a checksum. The two decode methods read the same payload layout back, one for a length the
 * caller gives and one for exactly four data bytes.
 */
package com.evvevan.app.mavlink.messages;

import com.evvevan.app.mavlink.MavLinkCRC;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.mavlink.MAVLinkCRC;
import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

public class msg_v2_extension_test extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_CUSTOM = 248;
    private static final int V2_HEADER_SIZE = 5;
    private static final int FIXED_PAYLOAD_SIZE = 4;


    //Value sent for payload
    private static byte[] TEST = {(byte) 0xDE, (byte)0xAD,(byte)0xBE,(byte)0xEF};

    public int _target_network;
    public int _target_system;
    public int _target_component;
    public int _message_type;
    public byte[] _payload;

    /**
     * length starts at the 5 header bytes and grows by the payload size only after the buffer is
     * allocated and filled, giving 9. _payload must exist before writeToBuffer copies into it.
     */
    public msg_v2_extension_test(int sysId, int componentId) {
        this.sysId = sysId;
        this.componentId = componentId;
        this.sequence = 0;
        this._target_system = 1;
        this._target_component = 42;
        this.messageType = MAVLINK_MSG_ID_CUSTOM;
        this.length = V2_HEADER_SIZE;
        this._message_type = 0x8020;
        this._payload = this.generateFixedPayloadBuffer();
        this.writeToBuffer(this._payload, TEST);
        this.length += this._payload.length;
    }

    /**
     * payloadLength counts the header as well, so it must be at least 5. For example, a 9-byte
     * payload reads 5 header bytes here and then 4 data bytes.
     */
    public void decode(LittleEndianDataInputStream dis, int payloadLength) throws IOException {
        // This first reads the 5 header bytes. The payload bytes are read below.
        _message_type = ((int) dis.readUnsignedShort()) & 0xFFFF;
        _target_network = ((int) dis.readUnsignedByte()) & 0xFF;
        _target_system = ((int) dis.readUnsignedByte()) & 0xFF;
        _target_component = ((int) dis.readUnsignedByte()) & 0xFF;

        byte[] payload = generatePayloadBuffer(payloadLength - V2_HEADER_SIZE);
        dis.readFully(payload);

        this._payload = payload;
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        _message_type = ((int) dis.readUnsignedShort()) & 0xFFFF;
        _target_network = ((int) dis.readUnsignedByte()) & 0xFF;
        _target_system = ((int) dis.readUnsignedByte()) & 0xFF;
        _target_component = ((int) dis.readUnsignedByte()) & 0xFF;

        byte[] payload = generateFixedPayloadBuffer();
        dis.readFully(payload);

        this._payload = payload;
    }

    @Override
    public byte[] encode() throws IOException {
        // Sized as 6 framing bytes, plus length payload bytes, plus 2 checksum bytes. With length
        // 9 that is 17, and the checksum fills the last two slots.
        byte[] buf = new byte[this.length + 8];
        LittleEndianDataOutputStream dos = new LittleEndianDataOutputStream(new ByteArrayOutputStream());

        dos.writeByte(0xFE);
        dos.writeByte(this.length & 0xFF);
        dos.writeByte(this.sequence & 0xFF);
        dos.writeByte(this.sysId & 0xFF);
        dos.writeByte(this.componentId & 0xFF);
        dos.writeByte(this.messageType & 0xFF);
        dos.writeShort(this._message_type & 0xFFFF);
        dos.writeByte(this._target_network & 0xFF);
        dos.writeByte(this._target_system& 0xFF);
        dos.writeByte(this._target_component & 0xFF);
        dos.write(this._payload);
        dos.flush();

        byte[] tmp = dos.toByteArray();

        for (int b = 0; b < tmp.length; b++) {
            buf[b] = tmp[b];
        }

        // The library computes the checksum from buf and length. A per-type byte, taken from
        // MavLinkCRC.MAVLINK_MESSAGE_CRCS at index messageType, is then accumulated into it. The
        // result is stored low byte first.
        int crc = MAVLinkCRC.crc_calculate_encode(buf, this.length);
        crc = MAVLinkCRC.crc_accumulate((byte) MavLinkCRC.MAVLINK_MESSAGE_CRCS[this.messageType], crc);
        byte crcl = (byte) (crc & 0xFF);
        byte crch = (byte) ((crc >> 8) & 0xFF);

        buf[buf.length-2] = crcl;
        buf[buf.length-1] = crch;

        return buf;
    }

    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_CUSTOM :     msg_v2_extension_test{" +
                "_message_type=" + _message_type +
                ", _target_network=" + _target_network +
                ", _target_system=" + _target_system +
                ", _target_component=" + _target_component +
                ", _payload=" + Arrays.toString(_payload) +
                '}';
    }

    private byte[] generatePayloadBuffer(int payloadLength){
        return new byte[payloadLength];
    }

    /**
     * Four zero-filled bytes, the size of TEST and the amount the single-argument decode reads.
     */
    private byte[] generateFixedPayloadBuffer(){
        return this.generatePayloadBuffer(FIXED_PAYLOAD_SIZE);
    }

    /**
     * Copies all of data into the start of buffer, so buffer must be at least as long as data.
     */
    private void writeToBuffer(byte[] buffer, byte[] data){
        System.arraycopy(data, 0, buffer,0, data.length);
    }
}
