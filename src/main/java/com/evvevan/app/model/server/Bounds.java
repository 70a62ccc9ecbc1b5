/*
 * Immutable Wire protobuf message that pairs two Coordinate corners, southwest and northeast, with
 * a mutable Builder that fills them one at a time. Both corners are REQUIRED: build() enforces
 * this through checkRequiredFields, but the public constructor stores whatever it is given, nulls
 * included. equals compares both corners, and hashCode combines them and caches the result in the
 * inherited hashCode field.
 */
package com.evvevan.app.model.server;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class Bounds extends Message {

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, label = REQUIRED)
    public final Coordinate southwest;

    @ProtoField(tag = 2, label = REQUIRED)
    public final Coordinate northeast;

    public Bounds(Coordinate southwest, Coordinate northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    private Bounds(Builder builder) {
        this(builder.southwest, builder.northeast);
        // Passes the builder to the Wire base class so it can take over builder state beyond the
        // two declared corner fields.
        setBuilder(builder);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Bounds)) return false;
        Bounds o = (Bounds) other;
        return equals(southwest, o.southwest)
                && equals(northeast, o.northeast);
    }

    @Override public int hashCode() {
        int result = hashCode;
        // Zero means the hash has not been computed yet; for example, corner hashes 5 and 3 give
        // 5*37+3 = 188, which later calls reuse.
        if (result == 0) {
            result = southwest != null ? southwest.hashCode() : 0;
            result = result * 37 + (northeast != null ? northeast.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Bounds> {

        public Coordinate southwest;
        public Coordinate northeast;

        public Builder() {
        }

        public Builder(Bounds message) {
            super(message);
            if (message == null) return;
            this.southwest = message.southwest;
            this.northeast = message.northeast;
        }

        public Builder southwest(Coordinate southwest) {
            this.southwest = southwest;
            return this;
        }

        public Builder northeast(Coordinate northeast) {
            this.northeast = northeast;
            return this;
        }

        @Override
        public Bounds build() {
            // Throws if southwest or northeast is still null, so a Bounds made through the builder
            // has both corners.
            checkRequiredFields();
            return new Bounds(this);
        }
    }
}
