/*
 * Carries a MAVLink v1 message with ID 0xF8 whose payload begins with a 16-bit extension type,
 * network, system and component bytes and a version byte, followed by opaque data. Incoming
 * packets go through decode(stream, length), which needs the payload length from the already
 * parsed header; the one-argument decode always throws. Outgoing messages are filled through
 * setPayload, which also sets length, then serialized by encode as start byte, header, extension
 * fields, version, data and a checksum.
 */
package com.evvevan.app.mavlink.extension.message;

import com.evvevan.app.mavlink.MavLinkCRC;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.mavlink.MAVLinkCRC;
import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

public class ExtensionMessage extends MAVLinkMessage {

    /**
     * Extension type ID, read and written as an unsigned 16-bit little-endian value.
     */
    public int _message_type;
    public int _target_network;
    public int _target_system;
    public int _target_component;
    public int _version;
    /**
     * Opaque bytes after the version byte; null until decode or setPayload runs, and while null,
     * encode writes neither the version byte nor any data.
     */
    public byte[] _payload;

    public static final int MAVLINK_MSG_ID_V2_EXTENSION = 0xF8;

    private static final int MAVLINK_V1_HEADER_SIZE = 8;
    private static final int MAVLINK_V2_HEADER_SIZE = 1 + 1 + 1 + 1 + 1; // message type (2), target network(1), target system(1), target component (1)
    private static final int EXTENSION_VERSION_SIZE = 1;

    public ExtensionMessage(int sysId, int componentId) {
        messageType = MAVLINK_MSG_ID_V2_EXTENSION;
        this.sysId = sysId;
        this.componentId = componentId;
    }

    public void decode(LittleEndianDataInputStream littleEndianDataInputStream, int payloadLength) throws IOException {
        // Requires six bytes, the five header bytes plus the version byte; e.g. payloadLength 4
        // throws before anything is read from the stream.
        if (payloadLength < MAVLINK_V2_HEADER_SIZE + EXTENSION_VERSION_SIZE) {
            throw new IOException("payload length " + payloadLength + " is shorter than extension header");
        }
        this._message_type = littleEndianDataInputStream.readUnsignedShort() & 0xFFFF;
        this._target_network = littleEndianDataInputStream.readUnsignedByte() & 0xFF;
        this._target_system = littleEndianDataInputStream.readUnsignedByte() & 0xFF;
        this._target_component = littleEndianDataInputStream.readUnsignedByte() & 0xFF;
        // Holds the whole payload size including the extension prefix, the same quantity
        // setPayload computes for outgoing messages.
        length = payloadLength;
        this._version = littleEndianDataInputStream.readUnsignedByte() & 0xFF;
        // Takes whatever follows the six-byte prefix; e.g. payloadLength 20 leaves a 14-byte
        // array, which readFully must fill completely.
        final byte[] payloadData = new byte[payloadLength - (MAVLINK_V2_HEADER_SIZE + EXTENSION_VERSION_SIZE)];
        littleEndianDataInputStream.readFully(payloadData);
        this._payload = payloadData;
    }

    @Deprecated
    @Override
    public void decode(LittleEndianDataInputStream littleEndianDataInputStream) throws IOException {
        // Always throws, since the payload size cannot be learned from the stream alone.
        throw new UnsupportedOperationException("use decode method including length");
    }

    @Override
    public byte[] encode() throws IOException {
        // MavLink Header + payload + checksum
        final byte[] buffer = new byte[MAVLINK_V2_HEADER_SIZE + getPayloadLength() + 8];
        final LittleEndianDataOutputStream dos = new LittleEndianDataOutputStream(new ByteArrayOutputStream());
        // 254 is the MAVLink v1 start byte, followed by the five header bytes built from the
        // inherited length, sequence, sysId, componentId and messageType.
        dos.writeByte(254);
        dos.writeByte(length  & 0xFF);
        dos.writeByte(sequence  & 0xFF);
        dos.writeByte(sysId  & 0xFF);
        dos.writeByte(componentId  & 0xFF);
        dos.writeByte(messageType  & 0xFF);
        dos.writeShort(_message_type & 0xFFFF);
        dos.writeByte(_target_network & 0xFF);
        dos.writeByte(_target_system & 0xFF);
        dos.writeByte(_target_component & 0xFF);
        if (_payload != null) {
            dos.writeByte(_version & 0xFF);
            dos.write(_payload);
        }
        dos.flush();
        byte[] tmp = dos.toByteArray();
        System.arraycopy(tmp, 0, buffer, 0, tmp.length);
        int crc = MAVLinkCRC.crc_calculate_encode(buffer, length);
        // A byte looked up by messageType in MavLinkCRC.MAVLINK_MESSAGE_CRCS is accumulated into
        // the checksum after the frame bytes.
        crc = MAVLinkCRC.crc_accumulate((byte) MavLinkCRC.MAVLINK_MESSAGE_CRCS[messageType], crc);
        byte crcl = (byte) (crc & 0xFF);
        byte crch = (byte) ((crc >> 8) & 0xFF);
        // The 16-bit checksum is stored low byte first in the final two bytes of buffer.
        buffer[buffer.length-2] = crcl;
        buffer[buffer.length-1] = crch;
        return buffer;
    }

    public void setPayload(int version, byte[] payload){
        this._version = version;
        this._payload = payload;
        // Counts the five header bytes and the version byte; e.g. a 10-byte payload sets length to
        // 16. A null payload throws NullPointerException here.
        this.length = payload.length + MAVLINK_V2_HEADER_SIZE + EXTENSION_VERSION_SIZE;
    }

    public int getPayloadLength() {
        // Counts the version byte and data only, not the five header bytes; e.g. 10 data bytes
        // give 11, and no payload gives 0.
        return _payload == null ? 0 : _payload.length + EXTENSION_VERSION_SIZE;
    }

    public String toString() {
        // Reports getPayloadLength as payloadLength and the inherited length as packetLength.
        return "MavLinkPacket{" +
                "payloadLength=" + getPayloadLength() +
                ", packetLength=" + length +
                ", seqNum=" + sequence +
                ", sysId=" + sysId +
                ", compId=" + componentId +
                ", msgType=" + messageType +
                "_message_type=" + _message_type +
                ", _target_network=" + _target_network +
                ", _target_system=" + _target_system +
                ", _target_component=" + _target_component +
                ", _version=" + _version +
                ", _payload=" + Arrays.toString(_payload) +
                '}';
    }
}
