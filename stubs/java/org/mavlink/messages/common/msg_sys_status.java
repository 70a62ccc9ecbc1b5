package org.mavlink.messages.common;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.io.LittleEndianDataOutputStream;
import org.mavlink.messages.MAVLinkMessage;

/**
 * Stand-in for the generated class of MAVLink 1.0 common message SYS_STATUS (id 1) in the
 * MAVLink Java library (mavlinkjava), which no registry serves.
 * v1 payload 31 bytes, CRC extra 124; fields the app never reads are skipped.
 */
public class msg_sys_status extends MAVLinkMessage {
    public int load;
    public int voltage_battery;
    public int battery_remaining;

    public msg_sys_status(int sysId, int componentId) {
        super(sysId, componentId, 1, 31, 124);
    }

    @Override
    public void decode(LittleEndianDataInputStream dis) throws IOException {
        dis.readFully(new byte[12]); // ocs_present, ocs_enabled, ocs_health
        load = dis.readUnsignedShort();
        voltage_battery = dis.readUnsignedShort();
        dis.readFully(new byte[14]); // current_battery, drop_rate_comm, errors_comm, errors_count1, errors_count2, errors_count3, errors_count4
        battery_remaining = dis.readByte();
    }

    @Override
    protected void encodePayload(LittleEndianDataOutputStream dos) throws IOException {
        dos.write(new byte[12]);
        dos.writeShort(load);
        dos.writeShort(voltage_battery);
        dos.write(new byte[14]);
        dos.writeByte(battery_remaining);
    }
}
