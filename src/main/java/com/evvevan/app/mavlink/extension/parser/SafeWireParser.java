/*
 * Wraps a Wire instance so that decoding protobuf bytes into a Message class gives null instead of
 * throwing. Both overloads catch any Exception from Wire.parseFrom and return null, so every
 * caller must null-check the result.
 */
package com.evvevan.app.mavlink.extension.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evvevan.app.mavlink.extension.Preconditions;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

public class SafeWireParser implements WireParser {
    @NonNull
    private final Wire wire;

    public SafeWireParser(@NonNull Wire wire) {
        Preconditions.checkNotNull(wire, "wire");
        this.wire = wire;
    }
    @Nullable
    @Override
    public <T extends Message> T parseFrom(final byte[] data, final Class<T> class_) {
        // Stays null whenever Wire throws for any reason.
        T result = null;
        try {
            result = wire.parseFrom(data, class_);
        } catch(Exception ignored) { }
        return result;
    }
    @Nullable
    @Override
    public <T extends Message> T parseFrom(byte[] data, int offset, int count, Class<T> class_) {
        // offset and count pick a slice of data. The same null-on-failure rule applies.
        T result = null;
        try {
            result = wire.parseFrom(data, offset, count, class_);
        } catch(Exception ignored) { }
        return result;
    }
}
