/*
 * Immutable Wire message carrying a single REQUIRED timestamp as a string, with a Builder that
 * must have the timestamp set before build() succeeds. The code neither parses nor checks the
 * string's format; it only stores, compares and hashes it.
 */
package com.evvevan.app.model.server;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class DateTimeOffsetSurrogate extends Message {

    public static final String DEFAULT_TIMESTAMP = "";
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String timestamp;

    public DateTimeOffsetSurrogate(String timestamp) {
        this.timestamp = timestamp;
    }

    private DateTimeOffsetSurrogate(Builder builder) {
        this(builder.timestamp);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DateTimeOffsetSurrogate)) return false;
        DateTimeOffsetSurrogate o = (DateTimeOffsetSurrogate) other;
        return equals(timestamp, o.timestamp);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // With a single field the string's own hash is used directly, with no 37 multiplier. A
        // null timestamp leaves the result at 0, so the cache is never filled and the hash is
        // recomputed on every call.
        if (result == 0) {
            result = timestamp != null ? timestamp.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DateTimeOffsetSurrogate> {

        public String timestamp;

        public Builder() {
        }

        public Builder(DateTimeOffsetSurrogate message) {
            super(message);
            if (message == null) return;
            this.timestamp = message.timestamp;
        }

        public Builder timestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public DateTimeOffsetSurrogate build() {
            // A builder whose timestamp was never set fails here instead of producing a message
            // with a null required field.
            checkRequiredFields();
            return new DateTimeOffsetSurrogate(this);
        }
    }
}
