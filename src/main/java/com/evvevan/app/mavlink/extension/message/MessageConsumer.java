/*
 * Receives any decoded MAVLink message; XrdGateway implements it and logs and drops nulls.
 */
package com.evvevan.app.mavlink.extension.message;

import android.support.annotation.Nullable;

import org.mavlink.messages.MAVLinkMessage;

public interface MessageConsumer {
    void consume(@Nullable MAVLinkMessage message);
}
