/*
 * Single operation for emitting an outgoing MAVLink message.
 */
package com.evvevan.app.mavlink.extension.router;

import org.mavlink.messages.MAVLinkMessage;

public interface Messageproducer {
    void produce(MAVLinkMessage msg);
}
