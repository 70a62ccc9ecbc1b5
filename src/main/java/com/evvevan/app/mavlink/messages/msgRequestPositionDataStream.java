/*
 * Asks system 1, component 1 to start streaming position data; the three stream requests differ
 * only in stream id and rate.
 */
package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_request_data_stream;

public class msgRequestPositionDataStream extends msg_request_data_stream {

    public msgRequestPositionDataStream() {
        super(255, 190);

        target_system = 1;
        target_component = 1;

        req_stream_id = 6; // MAV_DATA_STREAM_POSITION
        req_message_rate = 3; // Hz
        start_stop = 1; // Start
    }
}
