/*
 * Overrides one RC input channel of system 1, component 1 with a raw value; the other seven
 * channel fields are not assigned here.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_rc_channels_override;

public class msgRcChannelsOverride extends msg_rc_channels_override {

    public msgRcChannelsOverride(int channel, int value) {
        super(255, 190);
        target_system = 1;
        target_component = 1;

        // Only channels 1 to 8 map to a field; any other number, such as 0 or 9, throws before the
        // message can be used.
        switch (channel) {
            case 1: chan1_raw = value; break;
            case 2: chan2_raw = value; break;
            case 3: chan3_raw = value; break;
            case 4: chan4_raw = value; break;
            case 5: chan5_raw = value; break;
            case 6: chan6_raw = value; break;
            case 7: chan7_raw = value; break;
            case 8: chan8_raw = value; break;
            default: throw new IllegalArgumentException("Channel must be between 1-8.");
        }
    }
}
