/*
 * Combines consuming extension messages with producing MAVLink messages, and adds registering a
 * versioned route and setting the consumer for unmatched messages.
 */
package com.evvevan.app.mavlink.extension.router;

import android.support.annotation.Nullable;

import com.evvevan.app.mavlink.extension.message.ExtensionMessageConsumer;

public interface ExtensionMessageRouter extends ExtensionMessageConsumer, Messageproducer {
    void register(@Nullable VersionedMessageRouter route);
    void uncaught(@Nullable ExtensionMessageConsumer route);
}
