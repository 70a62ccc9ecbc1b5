/*
 * Immutable Wire message wrapping one optional string value, with a Builder. Because the field is
 * not REQUIRED, build() skips checkRequiredFields and returns a message every time, even when
 * value is null.
 */
package com.evvevan.app.model.server;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class StatusCodeResponse extends Message {

    public static final String DEFAULT_VALUE = "";
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1, type = STRING)
    public final String value;

    public StatusCodeResponse(String value) {
        this.value = value;
    }

    private StatusCodeResponse(Builder builder) {
        this(builder.value);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof StatusCodeResponse)) return false;
        StatusCodeResponse o = (StatusCodeResponse) other;
        return equals(value, o.value);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null value hashes to 0, which leaves the cache unset, so such a message recomputes
            // its hash on every call.
            result = value != null ? value.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<StatusCodeResponse> {

        public String value;

        public Builder() {
        }

        /**
         * A null source message gives an empty builder, and its build() still succeeds.
         */
        public Builder(StatusCodeResponse message) {
            super(message);
            if (message == null) return;
            this.value = message.value;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        @Override
        public StatusCodeResponse build() {
            return new StatusCodeResponse(this);
        }
    }
}
