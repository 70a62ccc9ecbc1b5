/*
 * Reads and holds the five single-byte MAVLink v1 header fields that follow the start byte, each
 * kept as an unsigned value from 0 to 255, and derives the full packet length from the payload
 * length.
 */
package com.evvevan.app.mavlink.extension.header;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;

public class MavLinkHeader {

    public final int packetLength;
    public final int payloadLength;
    public final int seqNum;
    public final int sysId;
    public final int compId;
    public final int msgType;

    // should be called just after detecting magic byte
    public static MavLinkHeader consume(LittleEndianDataInputStream in) throws IOException{
        // Reads payload length, sequence, system ID, component ID and message ID in that order;
        // masking with 0xFF makes a byte such as 0xF8 come out as 248 rather than -8.
        return new MavLinkHeader(
                in.readByte() & 0xFF,
                in.readByte() & 0xFF,
                in.readByte() & 0xFF,
                in.readByte() & 0xFF,
                in.readByte() & 0xFF);
    }

    public MavLinkHeader(int payloadLength, int seqNum, int sysId, int compId, int msgType) {
        // Adds the eight framing bytes of a v1 packet, namely start byte, five header bytes and
        // two checksum bytes; e.g. a 6-byte payload gives 14.
        this.packetLength = payloadLength + 8;
        this.payloadLength = payloadLength;
        this.seqNum = seqNum;
        this.sysId = sysId;
        this.compId = compId;
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        // packetLength is left out because it always equals payloadLength plus 8.
        return "MavLinkHeader{" +
                "payloadLength=" + payloadLength +
                ", seqNum=" + seqNum +
                ", sysId=" + sysId +
                ", compId=" + compId +
                ", msgType=" + msgType +
                '}';
    }
}
