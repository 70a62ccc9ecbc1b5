/*
 * A Wire protobuf message carrying one MAVLink frame as its required bytes field, tag 1.
 * FlightSocket builds it directly from encoded bytes, while the Builder path checks the required
 * field.
 */
package com.evvevan.app.net.c3.model;

import com.squareup.wire.ExtendableMessage;
import com.squareup.wire.Extension;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class AutopilotMessage extends ExtendableMessage<AutopilotMessage> {

    private static final long serialVersionUID = 0L;

    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

    @ProtoField(tag = 1, type = Message.Datatype.BYTES, label = Message.Label.REQUIRED)
    public final ByteString payload;

    /**
     * Assigns payload with no required-field check, so a null payload is accepted here.
     */
    public AutopilotMessage(ByteString payload) {
        this.payload = payload;
    }

    private AutopilotMessage(Builder builder) {
        this(builder.payload);
        // Hands the builder to the Wire base class so its extension data carries over to the
        // message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AutopilotMessage)) return false;
        AutopilotMessage o = (AutopilotMessage) other;
        return extensionsEqual(o)
                && equals(payload, o.payload);
    }

    @Override
    public int hashCode() {
        // The cached value lives in the Wire base class field; 0 means not yet computed, so a hash
        // that really is 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = extensionsHashCode();
            result = result * 37 + (payload != null ? payload.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends ExtendableBuilder<AutopilotMessage> {

        public ByteString payload;

        public Builder() {
        }

        public Builder(AutopilotMessage message) {
            super(message);
            if (message == null) return;
            this.payload = message.payload;
        }

        public Builder payload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        @Override
        public <E> Builder setExtension(Extension<AutopilotMessage, E> extension, E value) {
            super.setExtension(extension, value);
            return this;
        }

        @Override
        public AutopilotMessage build() {
            // Fails while payload is unset, because the field is REQUIRED.
            checkRequiredFields();
            return new AutopilotMessage(this);
        }
    }
}
