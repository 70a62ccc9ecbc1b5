/*
 * Wire protobuf message carrying one bytes field, rssi, as an okio ByteString in tag 1, with a
 * Builder that sets or copies it before build().
 */
package com.evvevan.app.model.status;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class CellStatus extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * The constructors do not apply this default, so an rssi left unset is null, not this
     * constant.
     */
    public static final ByteString DEFAULT_RSSI = ByteString.EMPTY;

    @ProtoField(tag = 1, type = Message.Datatype.BYTES)
    public final ByteString rssi;

    public CellStatus(ByteString rssi) {
        this.rssi = rssi;
    }

    private CellStatus(Builder builder) {
        this(builder.rssi);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CellStatus)) return false;
        // ByteString equality compares content, so two messages with equal bytes taken from
        // different buffers are equal.
        return equals(rssi, ((CellStatus) other).rssi);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Uses ByteString's content hash; a result of 0 is stored but looks uncached, so it is
            // recomputed on each call.
            result = rssi != null ? rssi.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CellStatus> {

        public ByteString rssi;

        public Builder() {
        }

        public Builder(CellStatus message) {
            super(message);
            if (message == null) return;
            this.rssi = message.rssi;
        }

        public Builder rssi(ByteString rssi) {
            this.rssi = rssi;
            return this;
        }

        @Override
        public CellStatus build() {
            return new CellStatus(this);
        }
    }

}
