/*
 * Immutable Wire message holding one latitude/longitude pair as boxed floats, both REQUIRED, with
 * a Builder that sets them fluently and validates them in build(). equals compares the boxed
 * values, so Float.equals rules apply: NaN equals NaN, but 0.0f and -0.0f are different.
 */
package com.evvevan.app.model.server;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.FLOAT;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class Coordinate extends Message {

    public static final Float DEFAULT_LATITUDE = 0.0f;
    public static final Float DEFAULT_LONGITUDE = 0.0f;
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1, type = FLOAT, label = REQUIRED)
    public final Float latitude;
    @ProtoField(tag = 2, type = FLOAT, label = REQUIRED)
    public final Float longitude;

    public Coordinate(Float latitude, Float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private Coordinate(Builder builder) {
        this(builder.latitude, builder.longitude);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Coordinate)) return false;
        Coordinate o = (Coordinate) other;
        return equals(latitude, o.latitude)
                && equals(longitude, o.longitude);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // A cached value of zero forces recomputation. Coordinate(0f, 0f) hashes to 0 because the
        // Float hash of 0.0f is 0, so that point is rehashed on every call.
        if (result == 0) {
            result = latitude != null ? latitude.hashCode() : 0;
            result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Coordinate> {

        public Float latitude;
        public Float longitude;

        public Builder() {
        }

        /**
         * Copies an existing message's fields so a caller can change one coordinate and rebuild; a
         * null message leaves both fields null.
         */
        public Builder(Coordinate message) {
            super(message);
            if (message == null) return;
            this.latitude = message.latitude;
            this.longitude = message.longitude;
        }

        public Builder latitude(Float latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(Float longitude) {
            this.longitude = longitude;
            return this;
        }

        @Override
        public Coordinate build() {
            // Rejects a builder missing either coordinate before the private constructor runs, so
            // a null coordinate never reaches a built instance.
            checkRequiredFields();
            return new Coordinate(this);
        }
    }
}
