package com.evvevan.app.mavlink.messages;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * MAVLink message RADIO_STATUS (id 109): v1 payload of 9 bytes, rxerrors:u16 fixed:u16 rssi:u8
 * remrssi:u8 txbuf:u8 noise:u8 remnoise:u8. Only the local and remote signal strengths are kept.
 */
public class msg_radio_status extends MAVLinkMessage {

    public int rssi;
    public int remrssi;

    public msg_radio_status(int sysId, int componentId) {
        super(sysId, componentId, 109, 9, 185);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        dis.readFully(new byte[4]); // rxerrors, fixed
        rssi = dis.readUnsignedByte();
        remrssi = dis.readUnsignedByte();
        dis.readFully(new byte[3]); // txbuf, noise, remnoise
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.write(new byte[4]);
        dos.writeByte(rssi);
        dos.writeByte(remrssi);
        dos.write(new byte[3]);
    }
}
