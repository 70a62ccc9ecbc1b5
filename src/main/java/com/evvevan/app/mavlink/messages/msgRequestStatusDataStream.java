/*
 * Starts the extended-status stream from system 1, component 1 at the same rate as the sensor
 * stream, below position's.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_request_data_stream;

public class msgRequestStatusDataStream extends msg_request_data_stream {

    public msgRequestStatusDataStream() {
        super(255, 190);

        target_system = 1;
        target_component = 1;

        req_stream_id = 2; // MAV_DATA_STREAM_EXTENDED_STATUS
        req_message_rate = 2; // Hz
        start_stop = 1; // Start
    }
}
