/*
 * Writes each value low byte first into the wrapped ByteArrayOutputStream: writeShort(0x1234)
 * appends 0x34 and then 0x12.
 */
package org.mavlink.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for org.mavlink.io.LittleEndianDataOutputStream of the MAVLink Java library
 * (mavlinkjava), which no registry serves. Writes little-endian values into a byte array stream.
 */
public class LittleEndianDataOutputStream {

    private final ByteArrayOutputStream out;

    public LittleEndianDataOutputStream(ByteArrayOutputStream out) {
        this.out = out;
    }

    public void writeByte(int v) throws IOException {
        out.write(v & 0xFF);
    }

    public void writeShort(int v) throws IOException {
        writeByte(v);
        writeByte(v >> 8);
    }

    public void writeInt(int v) throws IOException {
        writeShort(v);
        writeShort(v >> 16);
    }

    public void writeLong(long v) throws IOException {
        writeInt((int) v);
        writeInt((int) (v >> 32));
    }

    public void writeFloat(float v) throws IOException {
        writeInt(Float.floatToIntBits(v));
    }

    public void write(byte[] b) throws IOException {
        out.write(b);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
