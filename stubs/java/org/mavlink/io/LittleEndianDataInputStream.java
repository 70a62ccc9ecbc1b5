package org.mavlink.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for org.mavlink.io.LittleEndianDataInputStream of the MAVLink Java library
 * (mavlinkjava), which no registry serves. Reads little-endian values straight from the wrapped
 * stream with no buffering, so the caller can keep reading it; end of stream raises EOFException.
 */
public class LittleEndianDataInputStream {

    private final InputStream in;

    public LittleEndianDataInputStream(InputStream in) {
        this.in = in;
    }

    public int readUnsignedByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    public byte readByte() throws IOException {
        return (byte) readUnsignedByte();
    }

    public int readUnsignedShort() throws IOException {
        return readUnsignedByte() | (readUnsignedByte() << 8);
    }

    public short readShort() throws IOException {
        return (short) readUnsignedShort();
    }

    public int readInt() throws IOException {
        return readUnsignedShort() | (readUnsignedShort() << 16);
    }

    public long readLong() throws IOException {
        return (readInt() & 0xFFFFFFFFL) | ((long) readInt() << 32);
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public void readFully(byte[] b) throws IOException {
        for (int i = 0; i < b.length; i++) {
            b[i] = readByte();
        }
    }
}
