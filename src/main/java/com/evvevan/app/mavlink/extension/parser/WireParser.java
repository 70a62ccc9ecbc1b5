/*
 * Declares the two decode operations that turn protobuf bytes, either a whole array or an offset
 * and count slice, into a typed Wire Message.
 */
package com.evvevan.app.mavlink.extension.parser;

import com.squareup.wire.Message;

public interface WireParser {
    public <T extends Message> T parseFrom(byte[] data, final Class<T> class_);
    public <T extends Message> T parseFrom(byte[] data, int offset, int count, final Class<T> class_);
}
