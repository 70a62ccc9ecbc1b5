package org.mavlink;

/**
 * Stand-in for org.mavlink.MAVLinkCRC of the MAVLink Java library (mavlinkjava), which no registry
 * serves: the MAVLink X.25 (CRC-16/MCRF4XX) checksum over a v1 frame.
 */
public class MAVLinkCRC {

    /** Folds one byte into crc; the result stays in 0..65535. */
    public static int crc_accumulate(byte data, int crc) {
        int tmp = (data ^ crc) & 0xFF;
        tmp = (tmp ^ (tmp << 4)) & 0xFF;
        return ((crc >> 8) & 0xFF) ^ (tmp << 8) ^ (tmp << 3) ^ (tmp >> 4);
    }

    /** Checksum of frame[1..5+len]: the length byte through the last payload byte, seed 0xFFFF. */
    public static int crc_calculate_encode(byte[] frame, int len) {
        int crc = 0xFFFF;
        for (int i = 1; i < len + 6; i++) {
            crc = crc_accumulate(frame[i], crc);
        }
        return crc;
    }

    /** The same checksum over a received frame. */
    public static int crc_calculate_decode(byte[] frame, int len) {
        return crc_calculate_encode(frame, len);
    }
}
